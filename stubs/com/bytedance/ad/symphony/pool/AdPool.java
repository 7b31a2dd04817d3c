// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdPool: the native ads loaded ahead, by placement, and their placements' networks; it stays empty with no fill.
package com.bytedance.ad.symphony.pool;

import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPool extends com.bytedance.ad.symphony.placement.PlacementProviderConfig {
    private final Map<String, List<SymphonyNativeAd>> ads = new HashMap<>();

    public synchronized int getAdCount(String placementId) {
        List<SymphonyNativeAd> list = ads.get(placementId);
        return list == null ? 0 : list.size();
    }

    public synchronized SymphonyNativeAd poll(String placementId) {
        List<SymphonyNativeAd> list = ads.get(placementId);
        return list == null || list.isEmpty() ? null : list.remove(0);
    }

    synchronized void put(String placementId, SymphonyNativeAd ad) {
        List<SymphonyNativeAd> list = ads.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            ads.put(placementId, list);
        }
        list.add(ad);
    }

    public synchronized void clear(String placementId) {
        ads.remove(placementId);
    }
}
