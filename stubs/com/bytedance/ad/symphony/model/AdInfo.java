// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdInfo: the network (provider) and placement of an ad.
package com.bytedance.ad.symphony.model;

import java.util.HashMap;
import java.util.Map;

public class AdInfo {
    private final int providerId;
    private final String placementId;

    public AdInfo(int providerId, String placementId) {
        this.providerId = providerId;
        this.placementId = placementId;
    }

    public int getProviderId() {
        return providerId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** The SDK's own params for events about this ad; no ad is filled here, so there are none. */
    public Map<String, Object> getEventParams() {
        return new HashMap<>();
    }
}
