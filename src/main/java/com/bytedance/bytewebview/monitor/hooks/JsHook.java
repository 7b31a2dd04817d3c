package com.bytedance.bytewebview.monitor.hooks;

import android.webkit.WebView;

import com.bytedance.bytewebview.monitor.MonitorHook;
import com.bytedance.bytewebview.monitor.ParamsProvider;
import com.bytedance.bytewebview.monitor.RequestStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the page finishes told by the page's own script, and whether its script was dead.
 */
public class JsHook extends MonitorHook {

    public JsHook(ParamsProvider provider) {
        super(provider);
    }

    /** The finish is told through evaluateJavascript, which API 19 brought. */
    public static boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    @Override
    public String getReportableName() {
        return "bw_page_js";
    }

    @Override
    public void onNotifyPageFinish(RequestStats stats, WebView view, boolean deadScript) {
        JSONObject category = new JSONObject();
        try {
            category.put("dead_script", deadScript ? 1 : 0);
        } catch (JSONException ignored) {
        }
        report("notify_finish", category, null);
    }
}
