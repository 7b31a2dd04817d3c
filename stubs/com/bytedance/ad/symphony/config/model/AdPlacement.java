// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// config.model.AdPlacement: a place in the app where ads show.
package com.bytedance.ad.symphony.config.model;

public class AdPlacement {
    public String placementId;
}
