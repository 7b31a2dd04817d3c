// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashImageLoadCallback: told when a gif ends or an image fails.
package com.ss.android.ad.splash;

public interface SplashImageLoadCallback {
    void gifPlayEnd();

    void error();
}
