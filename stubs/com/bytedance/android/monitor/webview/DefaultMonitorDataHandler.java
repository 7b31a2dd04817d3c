// Part of the stand-in for the web-view monitor SDK (not served by any registry; an
// analytics SDK): it keeps the WebViews registered and the config applied; no page data is
// collected, so the callback never hears of any.
// DefaultMonitorDataHandler: hands the monitor's data to the config's callback.
package com.bytedance.android.monitor.webview;

import org.json.JSONObject;

public class DefaultMonitorDataHandler {
    private static final DefaultMonitorDataHandler INSTANCE = new DefaultMonitorDataHandler();

    public static DefaultMonitorDataHandler getInstance() {
        return INSTANCE;
    }

    public void handle(MonitorDataCallback callback, String name, int status, JSONObject data, JSONObject category) {
        if (callback != null) {
            callback.onMonitorData(name, status, data, category);
        }
    }
}
