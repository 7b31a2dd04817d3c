// Part of the stand-in for the ByteDance ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// config.model.AdConfig: the settings of an ad unit.
package com.bytedance.ad.symphony.config.model;

public class AdConfig {
    public String adUnitId;
}
