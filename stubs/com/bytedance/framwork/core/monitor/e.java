// Stand-in for the APM monitor SDK's MonitorUtils under its obfuscated name e (not
// served by any registry; an analytics SDK): reports are only logged; no server settings are
// fetched, so every service switch (a(service)) is off and no collected data reaches a_2
// listeners.
package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class e {

    /** Listener of the data that the monitor collects and of its uploads. */
    public interface a_2 {
        void a(long duration, long retryTimes, String resultCode, String throwable, String host, int type,
                JSONObject contexts);

        void b(long duration, long retryTimes, String resultCode, String throwable, String host, int type,
                JSONObject contexts);

        void a(String exception, String stack, float ratio);

        void a(String type, JSONObject contexts);

        void a(String category, String type, JSONObject datas, JSONObject cpuData, JSONObject memData);
    }

    private static final List<a_2> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean sDebug;

    private e() {
    }

    public static void a(a_2 listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void a(boolean debug) {
        sDebug = debug;
    }

    public static boolean a(String service) {
        return false;
    }

    public static void a(String event, JSONObject data) {
        MonitorLog.log("event", event, data);
    }

    public static void a(String event, JSONObject category, JSONObject metric) {
        MonitorLog.log("event", event, category, metric);
    }

    public static void a(String service, int status, JSONObject category, JSONObject metric) {
        MonitorLog.log("status", service, status, category, metric);
    }

    public static void a(long aid, long uid, String brief, String category, String metric, int status,
            JSONObject items) {
        MonitorLog.log("metric", aid, uid, brief, category, metric, status, items);
    }

    public static void c(long aid, long uid, String brief, String category, String metric, int status,
            JSONObject items) {
        MonitorLog.log("raw_metric", aid, uid, brief, category, metric, status, items);
    }
}
