// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdUiConfig: how a splash ad would look.
package com.ss.android.ad.splash;

public class SplashAdUiConfig {
    public int bottomBannerHeight;
    public int logoDrawableId;
    public int splashTheme;
    public int videoScaleType;
    public int imageScaleType;
    public boolean showWifiLoaded;
    public int wifiLoadedResourceId;
    public int skipResourceId;

    public SplashAdUiConfig setBottomBannerHeight(int height) { bottomBannerHeight = height; return this; }

    public SplashAdUiConfig setLogoDrawableId(int id) { logoDrawableId = id; return this; }

    public SplashAdUiConfig setSplashTheme(int theme) { splashTheme = theme; return this; }

    public SplashAdUiConfig setSplashVideoScaleType(int type) { videoScaleType = type; return this; }

    public SplashAdUiConfig setSplashImageScaleType(int type) { imageScaleType = type; return this; }

    public SplashAdUiConfig setWifiLoadedResourceId(boolean show, int id) { showWifiLoaded = show; wifiLoadedResourceId = id; return this; }

    public SplashAdUiConfig setSkipResourceId(int id) { skipResourceId = id; return this; }
}
