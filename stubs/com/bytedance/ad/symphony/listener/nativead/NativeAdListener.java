// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// NativeAdListener: hears a native ad's clicks and impressions.
package com.bytedance.ad.symphony.listener.nativead;

public interface NativeAdListener {
    void onAdClicked();

    void onAdImpression();
}
