/*
 * Reports a status for each page load event together with the page URL. A load end gives 0, a
 * finish gives 1 when timed out and 0 otherwise, and a page error gives 2. The report goes
 * straight to MonitorDispatcher, not through report.
 */
package com.bytedance.bytewebview.monitor.hooks;

import android.webkit.WebView;

import com.bytedance.bytewebview.monitor.MonitorDispatcher;
import com.bytedance.bytewebview.monitor.MonitorHook;
import com.bytedance.bytewebview.monitor.RequestStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how each page load ended, as a status: 0 loaded, 1 timed out, 2 failed.
 */
public class ResultHook extends MonitorHook {

    public ResultHook() {
        // Made with no ParamsProvider.
        super(null);
    }

    public static boolean isSupported() {
        return true;
    }

    @Override
    public String getReportableName() {
        return "bw_page_result";
    }

    @Override
    public void onPageLoadEnd(RequestStats stats, WebView view) {
        reportResult(0, stats);
    }

    @Override
    public void onPageFinished(RequestStats stats, WebView view) {
        // A finish without a timeout reports 0, the same status as a load end.
        reportResult(stats.isTimedOut() ? 1 : 0, stats);
    }

    @Override
    public void onPageError(RequestStats stats, WebView view) {
        reportResult(2, stats);
    }

    private void reportResult(int status, RequestStats stats) {
        JSONObject category = new JSONObject();
        try {
            category.put("url", stats.getUrl());
        } catch (JSONException ignored) {
        }
        // Calling MonitorDispatcher directly skips report, so a failure here is neither caught nor
        // logged by this hook.
        MonitorDispatcher.monitorStatusAndDuration(getReportableName(), status, category, null);
    }
}
