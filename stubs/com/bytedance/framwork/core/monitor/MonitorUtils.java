// Stand-in for the APM monitor SDK's MonitorUtils (not served by any registry; an
// analytics SDK): each report is only logged (see MonitorLog), nothing is uploaded.
package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

public class MonitorUtils {
    public static void monitorEvent(String event, JSONObject category, JSONObject metric) {
        MonitorLog.log("event", event, category, metric);
    }

    public static void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        MonitorLog.log("event", event, category, metric, extra);
    }

    public static void monitorStatus(String service, int status, JSONObject category, JSONObject extra) {
        MonitorLog.log("status", service, status, category, extra);
    }

    /** A status report without category, as the push SDK makes it. */
    public static void monitor(String service, int status, JSONObject extra) {
        monitorStatus(service, status, null, extra);
    }

    public static void monitorDuration(String service, JSONObject duration, JSONObject extra) {
        MonitorLog.log("duration", service, duration, extra);
    }

    public static void monitorApiCall(long duration, long sendTime, String url, String traceCode, String type,
            int status, JSONObject extra) {
        MonitorLog.log("api", duration, sendTime, url, traceCode, type, status, extra);
    }

    public static void monitorApiError(long duration, long sendTime, String url, String traceCode, String type,
            int status, JSONObject extra) {
        MonitorLog.log("api_error", duration, sendTime, url, traceCode, type, status, extra);
    }
}
