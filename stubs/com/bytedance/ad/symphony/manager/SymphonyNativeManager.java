// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// SymphonyNativeManager: loads native ads; none is filled: loadAd gives a PlaceholderNativeAd
// (the app then shows its own in-house ad) and the callbacks hear that each preload failed.
package com.bytedance.ad.symphony.manager;

import android.app.Activity;

import com.bytedance.ad.symphony.ad.nativead.PlaceholderNativeAd;
import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;
import com.bytedance.ad.symphony.event.AdListener;
import com.bytedance.ad.symphony.listener.AdCallback;
import com.bytedance.ad.symphony.model.AdRequestParams;
import com.bytedance.ad.symphony.model.CommonData;
import com.bytedance.ad.symphony.pool.AdPool;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SymphonyNativeManager {
    /** The error code of a request that no network filled. */
    public static final int ERROR_NO_FILL = 3;

    private final AdPool adPool = new AdPool();
    private final List<AdListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AdCallback> callbacks = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void preload(String placementId) {
        for (AdCallback callback : callbacks) {
            callback.onAdFailed(placementId, ERROR_NO_FILL);
        }
    }

    public AdPool getAdPool() {
        return adPool;
    }

    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public SymphonyNativeAd loadAd(CommonData data, AdRequestParams params) {
        return new PlaceholderNativeAd();
    }

    public void addAdListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int removeAdListener(AdListener listener) {
        listeners.remove(listener);
        return listeners.size();
    }

    public void addCallback(AdCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(AdCallback callback) {
        callbacks.remove(callback);
    }

    /** The ad_info_upload JSON of the ads preloaded for these placements; none is ever filled. */
    public String getBizExtras(List<String> placementTypes) {
        return "{\"ad_info_upload\":[]}";
    }

    /** The id of the network that serves the slot's native ads; -1: no network serves it. */
    public int getProviderId(CommonData data) {
        return -1;
    }

    /** Drops the native ads loaded ahead for the ad's slot. */
    public void clearAd(CommonData data) {
        if (data != null) {
            adPool.clear(data.getPlacementType());
        }
    }
}
