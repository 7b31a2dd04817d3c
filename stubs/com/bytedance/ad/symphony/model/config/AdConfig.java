// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// model.config.AdConfig: the settings of an ad unit.
package com.bytedance.ad.symphony.model.config;

public class AdConfig extends com.bytedance.ad.symphony.config.model.AdConfig {
}
