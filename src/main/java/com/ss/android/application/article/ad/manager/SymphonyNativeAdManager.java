/*
 * Configures and drives the SDK's native ads. createLoader builds the NativeAdConfig used by
 * AdManager.buildConfig; if the tracker allows preloading, its init listener preloads the
 * filterSpecialCodes group. Three preload paths each run at most once, each guarded by its own
 * flag. refreshAds preloads filteredCodes at most once every ten minutes and records a skipped
 * call in pendingRefresh, which refreshAdsIfPending checks. loadNativeAd swaps an SDK placeholder
 * for an in-house ad built from the app's own ad data.
 */
package com.ss.android.application.article.ad.manager;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ad.symphony.AdSymphony;
import com.bytedance.ad.symphony.ad.nativead.PlaceholderNativeAd;
import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;
import com.bytedance.ad.symphony.event.AdListener;
import com.bytedance.ad.symphony.listener.AdCallback;
import com.bytedance.ad.symphony.listener.InitListener;
import com.bytedance.ad.symphony.manager.SymphonyNativeManager;
import com.bytedance.ad.symphony.manager.config.AdConfig;
import com.bytedance.ad.symphony.manager.config.NativeAdConfig;
import com.bytedance.ad.symphony.model.AdRequestParams;
import com.bytedance.ad.symphony.pool.AdPool;
import com.bytedance.i18n.business.framework.legacy.service.consent.ConsentService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.topbuzzBase.service.ActivityCallback;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.model.AdConfigs;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.model.ad.NativeAdKt;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.kit.Logger;

public class SymphonyNativeAdManager implements ActivityCallback {

    /**
     * Set when refreshAds is called within the ten-minute window, and cleared when a refresh runs.
     */
    private boolean pendingRefresh;
    private Context context;

    /**
     * The three flags make preloadInitialAds, preloadBatchAds and preloadVideoLargeAds each do
     * their work only the first time they are called.
     */
    private Boolean nativeInitialized = false;
    private Boolean interstitialPreloaded = false;
    private Boolean videoPreloaded = false;
    /**
     * Time of the last refresh in milliseconds. Zero means no refresh has happened yet.
     */
    private long lastPreloadTime = 0;

    public SymphonyNativeAdManager(Context context) {
        this.context = context;
    }

    NativeAdConfig createLoader() {
        InitListener listener = new InitListener() {

            @Override
            public void onInitialized() {
                Logger.debug("SymphonyNativeAdManager", "AdSymphony初始化完成");
                if (BuzzAdProvider.INSTANCE.getAdTracker().getAdsPreloadEnabled().getValue()) {
                    preloadInitialAds();
                }
            }

            @Override
            public void onConfigUpdated() {

            }

        };
        // Native preloading is always turned on in the config. The init listener below adds its
        // own check of the tracker setting before preloading anything.
        AdConfig config = new NativeAdConfig(context).setPreloadEnabled(true).setInitListener(listener)
                .setFeatureFlags(ServiceManager.getService(FeatureFlags.class).getNativeFlags());
        if (LocaleHelper.isSpecialLocaleA()) {
            // Only in the locale that LocaleHelper.isSpecialLocaleA checks for, native ads are
            // marked restricted when the consent setting is false. The value is read once, when
            // the config is built.
            config.setRestricted(!ServiceManager.getService(ConsentService.class).getConsentSetting().getValue());
        }
        return (NativeAdConfig) config;
    }

    public SymphonyNativeManager getSymphonyNativeManager(){
        return AdSymphony.getInstance().getNativeManager();
    }

    void preloadInitialAds(){
        synchronized (nativeInitialized){
            if (!nativeInitialized){
                nativeInitialized = true;
                String[] codes = AdConfigs.AdCodeGroups.filterSpecialCodes;
                for (int i =0; i< codes.length; ++i){
                    getSymphonyNativeManager().preload(codes[i]);
                }
            }
        }
    }

    /**
     * The id of the network that serves the native ads of the ad's slot.
     */
    public int getNativeProviderId(com.bytedance.ad.symphony.model.CommonData commonData) {
        return getSymphonyNativeManager().getProviderId(commonData);
    }

    public AdPool getAdManager(){
        return this.getSymphonyNativeManager().getAdPool();
    }

    @Override
    public void onActivityReady(Activity activity) {
        // Gives the SDK the current Activity whenever the app reports that one is ready.
        this.getSymphonyNativeManager().attachActivity(activity);
    }

    public void refreshAdsIfPending() {
        // Calls refreshAds, which checks the ten-minute window again. Inside the window the
        // refresh is still skipped and remains pending.
        if (pendingRefresh) {
            refreshAds();
        }
    }

    public void preloadVideoLargeAds(){
        synchronized (videoPreloaded){
            if(!videoPreloaded){
                videoPreloaded = true;
                Logger.debug("SymphonyNativeAdManager", "tryPreloadVideoLargeAds");
                getSymphonyNativeManager().preload("10010501");
            }
        }
    }

    public void preloadBatchAds(){
        synchronized (interstitialPreloaded){
            if (!interstitialPreloaded){
                interstitialPreloaded = true;
                String[] codes = AdConfigs.AdCodeGroups.specialCodes;
                for (int i =0; i < codes.length; ++i){
                    getSymphonyNativeManager().preload(codes[i]);
                }
            }
        }
    }

    public void refreshAds(){
        long now = System.currentTimeMillis();
        // 600000 ms is ten minutes. lastPreloadTime starts at 0, so the first call always
        // refreshes. A call at t+599999 after a refresh at t is skipped and marked pending.
        if (now - lastPreloadTime > 600000){ //10分钟以后再刷新广告池
            lastPreloadTime = now;
            String[] codes = AdConfigs.AdCodeGroups.filteredCodes;
            for (int i=0;i < codes.length;++i){
                getSymphonyNativeManager().preload(codes[i]);
            }
            pendingRefresh = false;
        } else {
            pendingRefresh = true;
        }
    }

    public void addAdListener(AdListener adListener){
        getSymphonyNativeManager().addAdListener(adListener);
    }

    public void addCallback(AdCallback callback){
        getSymphonyNativeManager().addCallback(callback);
    }

    public SymphonyNativeAd loadNativeAd(NativeAd ad, String apiType){
        // Returns null when the ad or its commonData is null.
        if (ad != null && ad.commonData != null){
            AdRequestParams params = new AdRequestParams();
            params.apiType = apiType;
            params.sendParams = ad.getSendParams();
            SymphonyNativeAd result = getSymphonyNativeManager().loadAd(ad.commonData,params);
            // When the SDK has no real ad to return, it gives back a placeholder. The in-house ad
            // built from the same NativeAd is returned in its place, so callers always get an ad
            // they can display.
            if (result instanceof PlaceholderNativeAd){
                result = NativeAdKt.createInhouseNativeAd(ad, context, apiType);
            }
            return result;
        }
        return null;
    }

    /**
     * Drops the native ad state of the ad's slot (the slot is served by a banner instead).
     */
    public void clearAd(com.bytedance.ad.symphony.model.CommonData commonData) {
        getSymphonyNativeManager().clearAd(commonData);
    }

    public void removeCallback(AdCallback callback){
        getSymphonyNativeManager().removeCallback(callback);
    }

    public int removeAdListener(AdListener listener) {
        // A null listener skips the SDK call and returns -1. Otherwise the SDK's own result is
        // returned.
        if (listener != null) {
            return getSymphonyNativeManager().removeAdListener(listener);
        }
        return -1;
    }
}
