// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdActionListener: told of a click on the ad or its dismissal.
package com.ss.android.ad.splash;

import android.view.View;

public interface SplashAdActionListener {
    void onSplashAdClick(View view, SplashAdClickInfo clickInfo);

    void onSplashAdDismiss(View view);
}
