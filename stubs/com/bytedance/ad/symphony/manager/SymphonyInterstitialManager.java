// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// SymphonyInterstitialManager: loads interstitials; none is filled (loadAd gives null).
package com.bytedance.ad.symphony.manager;

import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.bytedance.ad.symphony.model.AdRequestParams;
import com.bytedance.ad.symphony.model.CommonData;

public class SymphonyInterstitialManager {
    public void preload(String placementId) {
        android.util.Log.d("AdSymphony", "no fill for interstitial " + placementId);
    }

    public InterstitialAd loadAd(CommonData data, AdRequestParams params) {
        return null;
    }
}
