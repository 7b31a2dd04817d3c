package com.ss.android.framework.hybird;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.framework.hybird.js.HybridJsCaller;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The bridge of one WebView's pages. A call of the bridge's scheme goes through interceptUri to
 * handleUri2, where a subclass takes it by host; answers and events go back to the page's JS
 * bridge (see {@link HybridJsCaller}).
 */
public class JsBridge extends AbsJsBridge {

    private static final String TAG = "JsBridge";

    protected WeakReference<WebView> webViewRef;
    /** The statistic params of the page that holds the WebView. */
    protected StatisticParams hostParams;

    public JsBridge(Context context, WebView webView, StatisticParams params) {
        super(context);
        webViewRef = new WeakReference<>(webView);
        hostParams = params;
    }

    public WebView getWebView() {
        return webViewRef.get();
    }

    public Context getHostContext() {
        return getContext();
    }

    public void attachWebView(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    public void setStatisticsParams(StatisticParams params) {
        hostParams = params;
    }

    @Override
    public boolean handleUri(Uri uri) {
        if (!canHandleUri(uri)) {
            return false;
        }
        try {
            return interceptUri(uri);
        } catch (Exception e) {
            Logger.e(TAG, "call " + uri + " failed", e);
            return true;
        }
    }

    /** Every call of the bridge's scheme; subclasses that read the message queue start here. */
    public boolean interceptUri(Uri uri) {
        return handleUri2(uri);
    }

    /** Takes the call by its host; returns true when it was taken. */
    public boolean handleUri2(Uri uri) {
        return false;
    }

    public void sendEvent(String name, JSONObject params) {
        HybridJsCaller.sendEvent(webViewRef.get(), name, params);
    }

    public void sendEvent(String name, Map<String, ?> params) {
        HybridJsCaller.sendEvent(webViewRef.get(), name, params);
    }

    public void sendJsonEvent(String name, JSONObject params) {
        sendEvent(name, params);
    }

    /** Answers the call whose callback id is callback. */
    protected void callbackSuccessInternal(String callback, JSONObject result) {
        HybridJsCaller.callback(webViewRef.get(), callback, result);
    }

    public void runScript(String script) {
        HybridJsCaller.caller(webViewRef.get(), script);
    }

    public void loadUrl(String url) {
        HybridJsCaller.loadUrl(webViewRef.get(), url);
    }

    public void openUrl(String url) {
        loadUrl(url);
    }

    /** The page is shown. */
    public void onCreate() {
        sendEvent("visible", (JSONObject) null);
    }

    public void onResume() {
        sendEvent("visible", (JSONObject) null);
    }

    /** The page is hidden. */
    public void onPause() {
        sendEvent("invisible", (JSONObject) null);
    }

    /** The page is gone: no more messages reach it. */
    public void onDestroy() {
        webViewRef = new WeakReference<>(null);
    }

    /** The parameter's value, "" when it is missing. */
    protected String getStringParam(Uri uri, String key) {
        return HybridJsCaller.getQueryParameter(uri, key, "");
    }

    protected int getIntParam(Uri uri, String key, int defValue) {
        return parseInt(HybridJsCaller.getQueryParameter(uri, key, null), defValue);
    }

    protected long getLongParam(Uri uri, String key, long defValue) {
        return parseLong(HybridJsCaller.getQueryParameter(uri, key, null), defValue);
    }

    static int parseInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    static long parseLong(String value, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
