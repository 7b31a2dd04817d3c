// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdFactory: the SDK's entry: one manager, helper and UI config for the app.
package com.ss.android.ad.splash;

import android.content.Context;

public class SplashAdFactory {
    private static final SplashAdManager MANAGER = new SplashAdManager();
    private static final SplashAdHelper HELPER = new SplashAdHelper();
    private static final SplashAdUiConfig UI_CONFIG = new SplashAdUiConfig();

    public static void init(Context context, SplashAdInitConfig config) {
        MANAGER.initConfig = config;
    }

    public static SplashAdManager getSplashAdManager(Context context) {
        return MANAGER;
    }

    public static SplashAdHelper getSplashAdHelper(Context context) {
        return HELPER;
    }

    public static SplashAdUiConfig getSplashAdUiConfig(Context context) {
        return UI_CONFIG;
    }
}
