// Part of the stand-in for the web-view monitor SDK (not served by any registry; an
// analytics SDK): it keeps the WebViews registered and the config applied; no page data is
// collected, so the callback never hears of any.
// b.a_2: the monitor's config, built fluently.
package com.bytedance.android.monitor.webview.b;

import com.bytedance.android.monitor.webview.DefaultMonitorDataHandler;
import com.bytedance.android.monitor.webview.MonitorDataCallback;

public class a_2 {
    public MonitorDataCallback callback;
    public DefaultMonitorDataHandler dataHandler;
    public String[] webViewClasses = new String[0];
    public boolean monitorLoadStart;
    public boolean customReportEnabled;
    public boolean performanceMonitorEnabled;
    public boolean monitorEnabled;
    public String featureUrl;

    public a_2 setMonitorCallback(MonitorDataCallback callback) { this.callback = callback; return this; }

    public a_2 setDataHandler(DefaultMonitorDataHandler handler) { this.dataHandler = handler; return this; }

    public a_2 setWebViewClasses(String[] classes) { this.webViewClasses = classes; return this; }

    public a_2 setMonitorLoadStart(boolean value) { this.monitorLoadStart = value; return this; }

    public a_2 setCustomReportEnabled(boolean value) { this.customReportEnabled = value; return this; }

    public a_2 setPerformanceMonitorEnabled(boolean value) { this.performanceMonitorEnabled = value; return this; }

    public a_2 setMonitorEnabled(boolean value) { this.monitorEnabled = value; return this; }

    public a_2 setFeatureUrl(String url) { this.featureUrl = url; return this; }
}
