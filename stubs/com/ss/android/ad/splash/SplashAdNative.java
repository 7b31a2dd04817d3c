// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdNative: the splash ad view; with no ad there is no view (null).
package com.ss.android.ad.splash;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAdNative {
    private SplashAdActionListener actionListener;

    public void setActionListener(SplashAdActionListener listener) {
        this.actionListener = listener;
    }

    /** No ad is fetched, so there is no ad view. */
    public ViewGroup getSplashAdView(Context context) {
        return null;
    }
}
