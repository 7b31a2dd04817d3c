// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// InterstitialAdConfig: the settings of the Interstitial ad manager.
package com.bytedance.ad.symphony.manager.config;

import android.content.Context;

public class InterstitialAdConfig extends AdConfig {
    public InterstitialAdConfig(Context context) {
        super(context);
    }
}
