package com.ss.android.application.article.ad.manager;

import android.content.Context;

/**
 * The main page's handle on the native ads: the native side of AdManager, which holds the ad SDK's
 * managers.
 */
public class NativeAdManager {
    private static volatile NativeAdManager instance;

    private final AdManager adManager;

    private NativeAdManager(Context context) {
        adManager = AdManager.getInstance(context);
    }

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Preloads the feed's native ads again, at most once in ten minutes.
     */
    public void refreshNativeAds() {
        adManager.refreshNativeAds();
    }

    /**
     * Preloads the large video ad once.
     */
    public void preloadVideoLargeAds() {
        adManager.preloadVideoLargeAds();
    }
}
