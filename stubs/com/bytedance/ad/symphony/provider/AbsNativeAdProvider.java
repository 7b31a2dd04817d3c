// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AbsNativeAdProvider: a network that serves native ads; none is present, so each is invalid.
package com.bytedance.ad.symphony.provider;

public abstract class AbsNativeAdProvider {
    public static boolean isInvalidAdProvider(Object provider) {
        return !(provider instanceof AbsNativeAdProvider);
    }
}
