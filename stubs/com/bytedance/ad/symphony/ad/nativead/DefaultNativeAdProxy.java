// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// DefaultNativeAdProxy: the empty proxy that an app ad holds before an ad is bound.
package com.bytedance.ad.symphony.ad.nativead;

public class DefaultNativeAdProxy extends PlaceholderNativeAd {
}
