// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdSymphony: the SDK's entry: init with the app's settings, then its managers. With no ad
// network the managers fill nothing; init tells the app's listeners that the SDK is ready, and the
// newer native manager's listener that it failed (no network).
package com.bytedance.ad.symphony;

import com.bytedance.ad.symphony.admanager.INativeAdManager;
import com.bytedance.ad.symphony.listener.InitListener;
import com.bytedance.ad.symphony.listener.NativeAdManagerListener;
import com.bytedance.ad.symphony.manager.SymphonyBannerManager;
import com.bytedance.ad.symphony.manager.SymphonyInterstitialManager;
import com.bytedance.ad.symphony.manager.SymphonyNativeManager;
import com.bytedance.ad.symphony.manager.config.AdConfig;

public class AdSymphony {
    private static final AdSymphony INSTANCE = new AdSymphony();

    private final SymphonyBannerManager bannerManager = new SymphonyBannerManager();
    private final SymphonyInterstitialManager interstitialManager = new SymphonyInterstitialManager();
    private final SymphonyNativeManager nativeManager = new SymphonyNativeManager();
    private final INativeAdManager nativeAdManager = event -> android.util.Log.d("AdSymphony", "event " + event);
    private volatile SymphonyConfig config;
    private volatile AdSymphonyOptions options;

    public static AdSymphony getInstance() {
        return INSTANCE;
    }

    public static void init(SymphonyConfig config) {
        INSTANCE.config = config;
        started(config.interstitialConfig);
        started(config.nativeConfig);
        started(config.bannerConfig);
    }

    public static void init(AdSymphonyOptions options) {
        INSTANCE.options = options;
        NativeAdManagerListener listener = options.nativeOptions == null ? null : options.nativeOptions.getListener();
        if (listener != null) {
            listener.onFailed();
        }
    }

    private static void started(AdConfig config) {
        InitListener listener = config == null ? null : config.getInitListener();
        if (listener != null) {
            listener.onInitialized();
        }
    }

    public static void setPersonalizedAdsEnabled(boolean enabled) {
        SymphonyAdConfig.setPersonalizedAdsEnabled(enabled);
    }

    public static void setUsePersonalizedAds(boolean enabled) {
        SymphonyAdConfig.setPersonalizedAdsEnabled(enabled);
    }

    public SymphonyBannerManager getBannerManager() {
        return bannerManager;
    }

    public SymphonyInterstitialManager getInterstitialManager() {
        return interstitialManager;
    }

    public SymphonyNativeManager getNativeManager() {
        return nativeManager;
    }

    public INativeAdManager getNativeAdManager() {
        return nativeAdManager;
    }
}
