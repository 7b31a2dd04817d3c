/*
 * Three calls to a monitoring platform: send a service's event or its status metrics as JSON, and
 * ask whether a service is enabled.
 */
package com.bytedance.bytewebview.monitor;

import org.json.JSONObject;

/**
 * A monitoring platform that MonitorDispatcher reports to.
 */
public interface IMonitor {
    void reportEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra);

    void reportMetric(String serviceName, int status, JSONObject metric, JSONObject extra);

    boolean isServiceEnabled(String serviceName);
}
