/*
 * Wraps the SDK's banner manager. createLoader builds the BannerAdConfig that
 * AdManager.buildConfig passes to the SDK, with an init listener that does nothing. Every other
 * method looks up AdSymphony.getInstance().getBannerManager() on each call, so they all need the
 * SDK to be started first.
 */
package com.ss.android.application.article.ad.manager;

import android.content.Context;

import com.bytedance.ad.symphony.AdSymphony;
import com.bytedance.ad.symphony.ad.banner.BannerAd;
import com.bytedance.ad.symphony.event.AdListener;
import com.bytedance.ad.symphony.listener.InitListener;
import com.bytedance.ad.symphony.manager.SymphonyBannerManager;
import com.bytedance.ad.symphony.manager.config.AdConfig;
import com.bytedance.ad.symphony.manager.config.BannerAdConfig;
import com.bytedance.ad.symphony.model.AdRequestParams;
import com.ss.android.application.article.ad.model.ad.NativeAd;

public class BannerAdManager {

    private static final String TAG = "BannerAdManager";
    private Context context;

    BannerAdManager(Context context) {
        this.context = context;
    }

    BannerAdConfig createLoader(){
        InitListener listener = new InitListener() {

            @Override
            public void onInitialized() {
            }

            @Override
            public void onConfigUpdated() {

            }
        };
        AdConfig config = new BannerAdConfig(context).setInitListener(listener);
        return (BannerAdConfig) config;
    }

    public BannerAd loadAd(NativeAd nativeAd){
        AdRequestParams params =  new AdRequestParams();
        // apiType is always empty for banner requests, and only the ad's send params are carried
        // over. nativeAd must be non-null because its fields are read directly.
        params.apiType = "";
        params.sendParams = nativeAd.getSendParams();
        return getAdManager().loadAd(nativeAd.commonData, params);
    }

    SymphonyBannerManager getAdManager(){
        return AdSymphony.getInstance().getBannerManager();
    }

    /**
     * The id of the network that serves the banners of the ad's slot.
     */
    public int getBannerProviderId(com.bytedance.ad.symphony.model.CommonData commonData) {
        return getAdManager().getProviderId(commonData);
    }

    /**
     * Drops the banner state of the ad's slot (the slot is served by a native ad instead).
     */
    public void clearAd(com.bytedance.ad.symphony.model.CommonData commonData) {
        getAdManager().clearAd(commonData);
    }

    public int removeAdListener(AdListener adListener) {
        // A null listener skips the SDK call and returns -1. Otherwise the SDK's own result is
        // returned.
        if (adListener != null) {
            return getAdManager().removeAdListener(adListener);
        }

        return -1;
    }

    public void addAdListener(AdListener adListener) {
        getAdManager().addAdListener(adListener);
    }

}
