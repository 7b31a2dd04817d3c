// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// NativeAdProxy: the native ad that a slot holds until (or instead of) a loaded one.
package com.bytedance.ad.symphony.ad.nativead;

public interface NativeAdProxy extends SymphonyNativeAd {
}
