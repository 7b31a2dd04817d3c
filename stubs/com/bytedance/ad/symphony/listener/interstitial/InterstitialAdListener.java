// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// InterstitialAdListener: the app's session of one interstitial (shown, clicked, closed).
package com.bytedance.ad.symphony.listener.interstitial;

import com.bytedance.ad.symphony.session.model.AdSession;

public interface InterstitialAdListener extends AdSession {
}
