// Part of the stand-in for the ByteDance ad SDK "symphony" (not served by any registry; an ad SDK):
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
}
