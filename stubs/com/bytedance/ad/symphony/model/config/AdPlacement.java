// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// model.config.AdPlacement: a place in the app where ads show.
package com.bytedance.ad.symphony.model.config;

public class AdPlacement extends com.bytedance.ad.symphony.config.model.AdPlacement {
}
