// Part of the stand-in for the web-view monitor SDK (not served by any registry; an
// analytics SDK): it keeps the WebViews registered and the config applied; no page data is
// collected, so the callback never hears of any.
// WebViewMonitorHelper: the monitor's entry: WebViews registered (with a type or url) and the
// config applied.
package com.bytedance.android.monitor.webview;

import android.webkit.WebView;

import com.bytedance.android.monitor.webview.b.a_2;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    private final Map<WebView, String> webViews = Collections.synchronizedMap(new WeakHashMap<WebView, String>());
    private volatile a_2 config;

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public a_2 createConfigBuilder() {
        return new a_2();
    }

    public void applyConfig(a_2 config) {
        this.config = config;
    }

    public a_2 getConfig() {
        return config;
    }

    public void registerWebView(WebView view) {
        if (view != null) {
            webViews.put(view, "");
        }
    }

    public void registerWebViewWithType(WebView view, int type) {
        if (view != null) {
            webViews.put(view, "type:" + type);
        }
    }

    public void registerWebViewWithUrl(WebView view, String url, boolean manual) {
        if (view != null) {
            webViews.put(view, url);
        }
    }

    public void unregisterWebView(WebView view) {
        if (view != null) {
            webViews.remove(view);
        }
    }

    // The page events the monitor would measure; the stand-in collects no page data.
    public void onPageStarted(WebView view) {
    }

    public void onPageFinished(WebView view) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }

    public void onLoadUrl(WebView view) {
    }

    public void onRequest(WebView view, String url, boolean isMainFrame) {
    }
}
