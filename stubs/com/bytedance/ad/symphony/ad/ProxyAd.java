// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// ProxyAd: what stands in an ad slot (a loaded ad or a placeholder).
package com.bytedance.ad.symphony.ad;

import com.bytedance.ad.symphony.model.AdInfo;

public interface ProxyAd {
    /** The network and placement of the ad, or null for none. */
    AdInfo getAdInfo();
}
