// Stand-in for the APM monitor SDK's ApiMonitor (not served by any registry; an
// analytics SDK): api call reports are only logged.
package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

public class ApiMonitor {
    public static void reportApiCall(long start, long end, String url, String traceCode, String type, int status,
            JSONObject extra) {
        MonitorUtils.monitorApiCall(end - start, start, url, traceCode, type, status, extra);
    }

    public static void reportApiError(long start, long end, String url, String traceCode, String type, int status,
            JSONObject extra) {
        MonitorUtils.monitorApiError(end - start, start, url, traceCode, type, status, extra);
    }
}
