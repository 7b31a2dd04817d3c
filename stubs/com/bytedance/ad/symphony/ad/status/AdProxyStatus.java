// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdProxyStatus: how a slot's ad loading stands.
package com.bytedance.ad.symphony.ad.status;

public interface AdProxyStatus {
    /** True once loading has ended with no ad. */
    boolean isLoadFailed();
}
