// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdEventListener: the SDK's events (none happen here).
package com.ss.android.ad.splash;

import com.ss.android.ad.splash.event.SplashAdEvent;

import org.json.JSONObject;

public interface SplashAdEventListener {
    void onEvent(String tag, String label, long value, long extValue, JSONObject extJson);

    void onSplashAdEvent(SplashAdEvent event);
}
