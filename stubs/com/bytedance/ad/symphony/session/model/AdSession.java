// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdSession: hears what happens to an interstitial while it shows.
package com.bytedance.ad.symphony.session.model;

public interface AdSession {
    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
