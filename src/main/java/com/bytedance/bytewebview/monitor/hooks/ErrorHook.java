package com.bytedance.bytewebview.monitor.hooks;

import android.webkit.WebView;

import com.bytedance.bytewebview.monitor.MonitorHook;
import com.bytedance.bytewebview.monitor.ParamsProvider;
import com.bytedance.bytewebview.monitor.RequestStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a page that failed to load and the resources of a page that failed: the kind of error
 * (-1 load, -2 HTTP, -3 SSL, -4 empty page), its code and the failing URL.
 */
public class ErrorHook extends MonitorHook {

    public ErrorHook(ParamsProvider provider) {
        super(provider);
    }

    public static boolean isSupported() {
        return true;
    }

    @Override
    public String getReportableName() {
        return "bw_page_error";
    }

    @Override
    public void onPageError(RequestStats stats, WebView view) {
        report("page_error", error(stats, stats.getReferer()), null);
    }

    @Override
    public void onErrorUrl(RequestStats stats, WebView view, String url) {
        report("resource_error", error(stats, url), null);
    }

    private static JSONObject error(RequestStats stats, String url) {
        JSONObject category = new JSONObject();
        try {
            category.put("error_type", stats.getSizeKb());
            category.put("error_code", stats.getHttpCode() != null ? stats.getHttpCode() : 0);
            category.put("error_url", url);
            category.put("page_url", stats.getUrl());
        } catch (JSONException ignored) {
        }
        return category;
    }
}
