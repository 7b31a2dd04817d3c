// Part of the stand-in for the APM monitor SDK (not served by any registry; an
// analytics SDK): its reports are written to the log under the tag "Monitor" and sent nowhere.
package com.bytedance.framwork.core.monitor;

import android.util.Log;

final class MonitorLog {
    private MonitorLog() {
    }

    static void log(String kind, Object... parts) {
        if (!Log.isLoggable("Monitor", Log.DEBUG)) {
            return;
        }
        StringBuilder sb = new StringBuilder(kind);
        for (Object part : parts) {
            sb.append(' ').append(part);
        }
        Log.d("Monitor", sb.toString());
    }
}
