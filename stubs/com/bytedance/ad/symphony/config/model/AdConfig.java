// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// config.model.AdConfig: the settings of an ad unit; it is the request that an ad of the unit is
// built for (AdRequest, AdRequestConfig name the same thing).
package com.bytedance.ad.symphony.config.model;

public class AdConfig extends com.bytedance.ad.symphony.model.request.AdRequest {
    public String adUnitId;
    private final java.util.List<Integer> providerIds = new java.util.ArrayList<>();

    /** The networks that serve this unit, in order; none here. */
    public java.util.List<Integer> getProviderIds() {
        return providerIds;
    }
}
