// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdHelper: told when the app goes to the foreground or background; nothing to refresh here.
package com.ss.android.ad.splash;

public class SplashAdHelper {
    private boolean foreground;

    public void onAppForeground() {
        foreground = true;
    }

    public void onAppBackground() {
        foreground = false;
    }

    public void onAppDestroy() {
        foreground = false;
    }
}
