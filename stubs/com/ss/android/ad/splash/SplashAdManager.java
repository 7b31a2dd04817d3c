// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdManager: holds what the app hands the SDK; with no ad fetched there is never an ad to show.
package com.ss.android.ad.splash;

import com.ss.android.ad.splash.core.model.SplashAd;

import java.util.ArrayList;
import java.util.List;

public class SplashAdManager {
    SplashAdInitConfig initConfig;
    private SplashAdEventListener eventListener;
    private SplashResourceLoader resourceLoader;
    private SplashNetwork network;
    private final SplashAdNative splashAdNative = new SplashAdNative();

    public SplashAdManager setEventListener(SplashAdEventListener listener) {
        this.eventListener = listener;
        return this;
    }

    public SplashAdManager setResourceLoader(SplashResourceLoader loader) {
        this.resourceLoader = loader;
        return this;
    }

    public SplashAdManager setNetWork(SplashNetwork network) {
        this.network = network;
        return this;
    }

    public SplashAdManager setSupportFirstRefresh(boolean support) {
        return this;
    }

    public SplashAdManager setSplashAdCacheExpireTime(long millis) {
        return this;
    }

    public SplashAdManager setSplashAdLocalCachePath(String path, boolean external) {
        return this;
    }

    public SplashAdManager setSupportVideoEngine(boolean support) {
        return this;
    }

    public SplashAdNative getSplashAdNative() {
        return splashAdNative;
    }

    /** No ad is fetched, so the list is empty. */
    public List<SplashAd> getSplashPreviewList() {
        return new ArrayList<>();
    }

    /** No ad is fetched, so there is none to show. */
    public boolean hasSplashAdNow() {
        return false;
    }
}
