// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// SymphonyBannerManager: loads banner ads; none is filled (loadAd gives null).
package com.bytedance.ad.symphony.manager;

import com.bytedance.ad.symphony.ad.banner.BannerAd;
import com.bytedance.ad.symphony.event.AdListener;
import com.bytedance.ad.symphony.model.AdRequestParams;
import com.bytedance.ad.symphony.model.CommonData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SymphonyBannerManager {
    private final List<AdListener> listeners = new CopyOnWriteArrayList<>();

    public BannerAd loadAd(CommonData data, AdRequestParams params) {
        return null;
    }

    public void addAdListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes the listener; the count of listeners left. */
    public int removeAdListener(AdListener listener) {
        listeners.remove(listener);
        return listeners.size();
    }

    /** The ad_info_upload JSON of the banners preloaded for these placements; none is ever filled. */
    public String getBizExtras(List<String> placementTypes) {
        return "{\"ad_info_upload\":[]}";
    }

    /** The id of the network that serves the slot's banners; -1: no network serves it. */
    public int getProviderId(CommonData data) {
        return -1;
    }

    /** Drops the banner loaded for the ad's slot; with no fill none is ever held. */
    public void clearAd(CommonData data) {
    }
}
