// Stand-in for the APM monitor SDK's MonitorReporter (not served by any registry; an
// analytics SDK): reports are only logged.
package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

public class MonitorReporter {
    public static void report(String event, Integer status, JSONObject category, JSONObject extra) {
        MonitorLog.log("report", event, status, category, extra);
    }

    public static void report(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        MonitorLog.log("report", event, category, metric, extra);
    }
}
