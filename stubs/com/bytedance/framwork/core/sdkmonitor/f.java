// Stand-in for the SDK monitor instance under its obfuscated name f (not served by any
// registry; an analytics SDK): reports are only logged; no server settings, so b(service) is off.
// a_2 gives the SDK's common parameters.
package com.bytedance.framwork.core.sdkmonitor;

import android.util.Log;

import org.json.JSONObject;

public class f {

    public interface a_2 {
        String a();
    }

    private final String aid;

    f(String aid) {
        this.aid = aid;
    }

    public void a(String event, JSONObject logType, JSONObject metric, JSONObject category) {
        Log.d("SdkMonitor", aid + " event " + event + " " + logType + " " + metric + " " + category);
    }

    public void a(String event, int status, JSONObject metric, JSONObject extra) {
        Log.d("SdkMonitor", aid + " status " + event + " " + status + " " + metric + " " + extra);
    }

    public boolean b(String service) {
        return false;
    }
}
