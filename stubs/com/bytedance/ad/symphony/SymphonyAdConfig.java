// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// SymphonyAdConfig: process-wide ad settings (personalized ads).
package com.bytedance.ad.symphony;

public class SymphonyAdConfig {
    private static volatile boolean sPersonalizedAdsEnabled = true;

    public static void setPersonalizedAdsEnabled(boolean enabled) {
        sPersonalizedAdsEnabled = enabled;
    }

    public static boolean isPersonalizedAdsEnabled() {
        return sPersonalizedAdsEnabled;
    }
}
