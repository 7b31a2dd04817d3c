// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// core.model.SplashAd: one splash ad.
package com.ss.android.ad.splash.core.model;

public class SplashAd {
    private final long id;

    public SplashAd(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
