// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// BannerAd: a banner ad in a slot.
package com.bytedance.ad.symphony.ad.banner;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.ad.status.AdProxyStatus;

import android.view.ViewGroup;

public interface BannerAd extends ProxyAd, AdProxyStatus {
    /** Puts the banner's view into the container. */
    void showIn(ViewGroup container);
}
