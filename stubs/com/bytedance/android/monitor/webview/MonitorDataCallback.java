// Part of the stand-in for the web-view monitor SDK (not served by any registry; an
// analytics SDK): it keeps the WebViews registered and the config applied; no page data is
// collected, so the callback never hears of any.
// MonitorDataCallback: hears the monitor's data of a page.
package com.bytedance.android.monitor.webview;

import org.json.JSONObject;

public interface MonitorDataCallback {
    void onMonitorData(String name, int status, JSONObject data, JSONObject categoryData);
}
