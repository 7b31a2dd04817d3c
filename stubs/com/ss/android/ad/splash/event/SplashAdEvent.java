// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// event.SplashAdEvent: one event of the SDK.
package com.ss.android.ad.splash.event;

public class SplashAdEvent {
}
