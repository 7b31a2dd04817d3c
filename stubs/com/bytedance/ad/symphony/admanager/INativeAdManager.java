// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// INativeAdManager: the native ad manager of the newer api.
package com.bytedance.ad.symphony.admanager;

public interface INativeAdManager {
    void sendEvent(String event);
}
