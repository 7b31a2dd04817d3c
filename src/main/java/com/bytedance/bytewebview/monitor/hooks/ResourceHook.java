/*
 * When a page load completes, reports four counts taken from the RequestStats under the status
 * complete, with no category.
 */
package com.bytedance.bytewebview.monitor.hooks;

import android.webkit.WebView;

import com.bytedance.bytewebview.monitor.MonitorHook;
import com.bytedance.bytewebview.monitor.ParamsProvider;
import com.bytedance.bytewebview.monitor.RequestStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the sub-resources of a loaded page: requested, answered, failed and finished.
 */
public class ResourceHook extends MonitorHook {

    public ResourceHook(ParamsProvider provider) {
        super(provider);
    }

    public static boolean isSupported() {
        return true;
    }

    @Override
    public String getReportableName() {
        // The service name checked through MonitorDispatcher.shouldMonitor in isEnabled.
        return "bw_page_resource";
    }

    @Override
    public void onPageLoadComplete(RequestStats stats, WebView view) {
        // Built fresh for each completed load.
        JSONObject metric = new JSONObject();
        try {
            metric.put("requested", stats.getResourceCount());
            metric.put("answered", stats.getErrorCode());
            metric.put("failed", stats.getPriority());
            metric.put("finished", stats.getNetType());
        } catch (JSONException ignored) {
        }
        // Only metrics are sent; report catches and logs any failure.
        report("complete", null, metric);
    }
}
