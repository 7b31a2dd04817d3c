// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// listener.AdEventLogger: writes the SDK's events in the app's own event log.
package com.bytedance.ad.symphony.listener;

import org.json.JSONObject;

public interface AdEventLogger {
    void log(String eventType, String tag, long label, long value, JSONObject extra);
}
