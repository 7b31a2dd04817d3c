// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdCheckUtils: how an app ad's slot stands: failed when it holds no ready ad.
package com.bytedance.ad.symphony.util;

import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;

public class AdCheckUtils {
    public static boolean isLoadFailed(SymphonyNativeAd ad) {
        return ad == null || !ad.isReady();
    }

    public static boolean isMarkedValid(SymphonyNativeAd ad) {
        return ad != null && ad.isReady();
    }

    public static boolean isMarkedReady(SymphonyNativeAd ad) {
        return ad != null && ad.isReady();
    }
}
