// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdClickInfo: where a click on the ad leads.
package com.ss.android.ad.splash;

public class SplashAdClickInfo {
    private final String url;
    private final int clickType;
    private final String webTitle;

    public SplashAdClickInfo(String url, int clickType, String webTitle) {
        this.url = url;
        this.clickType = clickType;
        this.webTitle = webTitle;
    }

    public String getUrl() {
        return url;
    }

    public int getClickType() {
        return clickType;
    }

    public String getWebTitle() {
        return webTitle;
    }
}
