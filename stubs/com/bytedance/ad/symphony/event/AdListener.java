// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// event.AdListener: hears the ad events of a manager.
package com.bytedance.ad.symphony.event;

public interface AdListener {
    void onAdEvent(String placementId, String event);
}
