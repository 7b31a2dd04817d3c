// Stand-in for the event logger of the AppLog analytics SDK (not served by any registry):
// like the AppLog stand-in, an event is only written to the log under the tag "AppLog" and sent
// nowhere.
package com.ss.android.common.event;

import android.util.Log;

import org.json.JSONObject;

public final class EventLogger {
    private EventLogger() {
    }

    public static void onEvent(String event, JSONObject params) {
        Log.d("AppLog", "event " + event + " " + params);
    }
}
