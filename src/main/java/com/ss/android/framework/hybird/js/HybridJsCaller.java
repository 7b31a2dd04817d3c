package com.ss.android.framework.hybird.js;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.utils.kit.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Calls into the pages of a WebView: scripts, and the messages of the page's JS bridge
 * (window.ToutiaoJSBridge), which take events ("event") and the answers to calls ("callback").
 */
public class HybridJsCaller {

    private static final String TAG = "HybridJsCaller";
    private static final String JS_PREFIX = "javascript:";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the script in the page, on the main thread. */
    public static void caller(final WebView webView, final String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        final String script = js.startsWith(JS_PREFIX) ? js.substring(JS_PREFIX.length()) : js;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluate(webView, script);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    evaluate(webView, script);
                }
            });
        }
    }

    private static void evaluate(WebView webView, String script) {
        try {
            webView.evaluateJavascript(script, null);
        } catch (Throwable t) {
            Logger.e(TAG, "evaluate failed", t);
        }
    }

    public static String buildJsUrl(String script) {
        return script == null || script.startsWith(JS_PREFIX) ? script : JS_PREFIX + script;
    }

    /** Loads the url; a javascript: url runs as a script. */
    public static void loadUrl(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(JS_PREFIX)) {
            caller(webView, url);
        } else {
            webView.loadUrl(url);
        }
    }

    /** Hands a message (its __msg_type and the rest) to the page's bridge. */
    public static void sendMessage(WebView webView, JSONObject message) {
        caller(webView, "window.ToutiaoJSBridge && window.ToutiaoJSBridge._handleMessageFromToutiao(" + message + ")");
    }

    /** Sends the page the event [name] with params, a JSON object or its text. */
    public static void sendEvent(WebView webView, String name, Object params) {
        try {
            JSONObject message = new JSONObject();
            message.put("__msg_type", "event");
            message.put("__event_id", name);
            message.put("__params", toJsonValue(params));
            sendMessage(webView, message);
        } catch (JSONException e) {
            Logger.e(TAG, "event " + name + ": " + e);
        }
    }

    public static void callJs(WebView webView, String name, Object params) {
        sendEvent(webView, name, params);
    }

    /** Answers the call whose callback id is [callbackId] with params. */
    public static void callback(WebView webView, String callbackId, Object params) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("__msg_type", "callback");
            message.put("__callback_id", callbackId);
            message.put("__params", toJsonValue(params));
            sendMessage(webView, message);
        } catch (JSONException e) {
            Logger.e(TAG, "callback " + callbackId + ": " + e);
        }
    }

    /** Calls the page's global function [function] with the value as a JSON string. */
    public static void invokeCallback(WebView webView, String function, String value) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        caller(webView, function + "(" + JSONObject.quote(value == null ? "" : value) + ")");
    }

    private static Object toJsonValue(Object params) throws JSONException {
        if (params == null) {
            return new JSONObject();
        }
        if (params instanceof String) {
            String text = ((String) params).trim();
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            return text;
        }
        if (params instanceof Map) {
            return new JSONObject((Map<?, ?>) params);
        }
        return params;
    }

    public static String getQueryParameter(Uri uri, String key, String defValue) {
        String value = null;
        try {
            value = uri == null ? null : uri.getQueryParameter(key);
        } catch (Exception e) {
            Logger.e(TAG, "query " + key + ": " + e);
        }
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * Whether the page of the url asks to go on running (its timers and network) while it is not
     * shown: it says so with keep_alive=1 in its url.
     */
    public static boolean shouldKeepAlive(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String value = getQueryParameter(Uri.parse(url), "keep_alive", null);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean shouldKeepNetwork(String url) {
        return shouldKeepAlive(url);
    }

    public static boolean isKeepAliveUrl(String url) {
        return shouldKeepAlive(url);
    }

    public static String toJson(Map<String, ?> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
