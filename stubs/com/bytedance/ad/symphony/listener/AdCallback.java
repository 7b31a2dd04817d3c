// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// listener.AdCallback: hears native ads loading (a slot's ad loaded or failed).
package com.bytedance.ad.symphony.listener;

public interface AdCallback {
    void onAdLoaded(String placementId);

    void onAdFailed(String placementId, int errorCode);
}
