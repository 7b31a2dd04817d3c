// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// MonitorListener: hears the SDK's monitor events.
package com.bytedance.ad.symphony.listener;

import org.json.JSONObject;

public interface MonitorListener {
    void onEvent(String category, String label, long value, long extValue, JSONObject extra);
}
