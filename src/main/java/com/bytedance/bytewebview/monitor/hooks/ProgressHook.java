/*
 * When a page finish arrives after a timeout, reports "stalled" with counts taken from the
 * RequestStats; a finish without a timeout reports nothing.
 */
package com.bytedance.bytewebview.monitor.hooks;

import android.webkit.WebView;

import com.bytedance.bytewebview.monitor.MonitorHook;
import com.bytedance.bytewebview.monitor.ParamsProvider;
import com.bytedance.bytewebview.monitor.RequestStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a page whose load stalled before it finished, with what it had loaded by then.
 */
public class ProgressHook extends MonitorHook {

    public ProgressHook(ParamsProvider provider) {
        super(provider);
    }

    public static boolean isSupported() {
        return true;
    }

    @Override
    public String getReportableName() {
        return "bw_page_progress";
    }

    @Override
    public void onPageFinished(RequestStats stats, WebView view) {
        // Only timed-out loads are reported here; a normal finish sends nothing.
        if (!stats.isTimedOut()) {
            return;
        }
        JSONObject metric = new JSONObject();
        try {
            metric.put("resource_count", stats.getResourceCount());
            metric.put("resource_finished", stats.getNetType());
        } catch (JSONException ignored) {
        }
        // Sent with metrics only; report logs a failure instead of throwing it.
        report("stalled", null, metric);
    }
}
