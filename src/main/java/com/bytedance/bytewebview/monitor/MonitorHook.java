package com.bytedance.bytewebview.monitor;

import android.webkit.WebView;

/**
 * Reports one aspect of a page load that WebViewMonitor follows. A hook reacts to the events it
 * overrides; it runs while its service is enabled on the monitoring platform and not filtered out.
 */
public abstract class MonitorHook extends StatMonitor {

    public MonitorHook(ParamsProvider provider) {
        super(provider);
    }

    public boolean isEnabled() {
        return MonitorDispatcher.shouldMonitor(getReportableName()) && isReportable();
    }

    public void onLoadUrl(RequestStats stats, WebView view) {
    }

    public void onNotifyPageFinish(RequestStats stats, WebView view, boolean deadScript) {
    }

    public void onPageLoadComplete(RequestStats stats, WebView view) {
    }

    public void onPageError(RequestStats stats, WebView view) {
    }

    public void onPageLoadEnd(RequestStats stats, WebView view) {
    }

    public void onPageFinished(RequestStats stats, WebView view) {
    }

    public void onErrorUrl(RequestStats stats, WebView view, String url) {
    }

    /** Reports and logs a failure of the report itself instead of passing it on. */
    protected void report(String status, org.json.JSONObject category, org.json.JSONObject metric) {
        try {
            reportStatus(getReportableName(), status, category, metric, null);
        } catch (Exception e) {
            com.bytedance.bytewebview.log.BwLog.error("bw_MonitorHook", getReportableName() + " report failed", e);
        }
    }
}
