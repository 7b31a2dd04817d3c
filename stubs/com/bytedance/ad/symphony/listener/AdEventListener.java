// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdEventListener: hears the SDK's custom events.
package com.bytedance.ad.symphony.listener;

import java.util.Map;

public interface AdEventListener {
    void onEvent(String eventName, Map<String, Object> data);
}
