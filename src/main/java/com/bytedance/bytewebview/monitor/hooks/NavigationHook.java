/*
 * On each load that starts, reports the host of the loaded URL under the load_url status.
 */
package com.bytedance.bytewebview.monitor.hooks;

import android.webkit.WebView;

import com.bytedance.bytewebview.monitor.MonitorHook;
import com.bytedance.bytewebview.monitor.ParamsProvider;
import com.bytedance.bytewebview.monitor.RequestStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports each page load that starts, by host.
 */
public class NavigationHook extends MonitorHook {

    public NavigationHook(ParamsProvider provider) {
        super(provider);
    }

    public static boolean isSupported() {
        // No API level is needed, so this hook is available on every device.
        return true;
    }

    @Override
    public String getReportableName() {
        // The service name that isEnabled checks with MonitorDispatcher.shouldMonitor.
        return "bw_page_navigation";
    }

    @Override
    public void onLoadUrl(RequestStats stats, WebView view) {
        JSONObject category = new JSONObject();
        try {
            // A URL without a host gives null, and putting null removes the key, so the category
            // is then empty.
            category.put("host", android.net.Uri.parse(stats.getUrl()).getHost());
        } catch (JSONException ignored) {
        }
        // No metric is sent; report logs any failure instead of throwing.
        report("load_url", category, null);
    }
}
