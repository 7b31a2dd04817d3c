// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdLoadListener: hears how an ad request ended.
package com.bytedance.ad.symphony.model.request;

public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed(int errorCode, String message);
}
