// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// InterstitialAd: a full-screen ad; show() shows it to the session set.
package com.bytedance.ad.symphony.ad.interstitial;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.session.model.AdSession;

public interface InterstitialAd extends ProxyAd {
    void setAdSession(AdSession session);

    void show();
}
