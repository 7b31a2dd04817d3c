// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// NativeAdManagerListener: hears that the native ad manager is ready or failed.
package com.bytedance.ad.symphony.listener;

public interface NativeAdManagerListener {
    void onReady();

    void onFailed();
}
