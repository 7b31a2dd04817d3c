/*
 * Sends analytics events to Facebook's app-events SDK, translating internal event names and JSON
 * parameters into SDK event names and Bundles. initialize must run first: it sets up the SDK,
 * creates the shared logger and builds the name map and ignored-prefix set. Until then logEvent
 * drops every event. Each logEvent call goes through shouldLog, then mapEventName, then toBundle,
 * which filters and converts each JSON key through putParam.
 */
package com.ss.android.framework.statistic;

import android.content.Context;
import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过Facebook事件记录sdk记录事件。
 */
public class FacebookEventLogger {
    /**
     * Set under the class lock, so a second or concurrent initialize call returns at once.
     */
    private static boolean initialized;
    /**
     * Stays null until initialize runs; logEvent checks it and silently skips events while it is
     * null.
     */
    private static AppEventsLogger facebookLogger;
    /**
     * Internal event name to SDK event name. An event is sent only when its lookup is non-null,
     * except for "Video Over", which shouldLog decides by duration alone.
     */
    private static Map<String, String> eventNameMap;
    /**
     * Parameter keys starting with any of these strings are left out of the Bundle.
     */
    private static Set<String> ignoredPrefixes;

    /**
     * 初始化Facebook事件记录sdk
     *
     * @param context 上下文
     */
    public synchronized static void initialize(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the SDK calls, so if a later step throws, later calls still
        // return early and do not retry.
        initialized = true;

        com.facebook.FacebookSdk.sdkInitialize(context);
        // A failure in activateApp is swallowed so that the logger and maps below are still
        // created.
        try {
            com.facebook.appevents.AppEventsLogger.activateApp(context);
        } catch (Exception e) {

        }

        if (Logger.debug()) {
            // facebook sdk log
            com.facebook.FacebookSdk.setIsDebugEnabled(Logger.debug());
            com.facebook.FacebookSdk.addLoggingBehavior(com.facebook.LoggingBehavior.APP_EVENTS);
        }

        facebookLogger = AppEventsLogger.newLogger(context);

        initEventNameMap();
        initIgnoredPrefixes();
    }

    private static void initIgnoredPrefixes() {
        ignoredPrefixes = new HashSet<>();
        ignoredPrefixes.add("Recall");
        ignoredPrefixes.add("View Recall");
        ignoredPrefixes.add("Source Recall");

        ignoredPrefixes.add("View ABTest");
        ignoredPrefixes.add("Source ABTest");
        ignoredPrefixes.add("ABTest");
    }

    /**
     * Linear scan over the prefixes; for example, "View Recall Id" matches "View Recall". Before
     * initialize it matches nothing.
     */
    private static boolean startsWithIgnoredPrefix(String key) {
        if (ignoredPrefixes == null) {
            return false;
        }

        for (String prefix : ignoredPrefixes) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    private static void initEventNameMap() {
        eventNameMap = new HashMap<>();

        eventNameMap.put("go_detail", "fb_mobile_content_view");
    }

    /**
     * 记录事件
     *
     * @param eventName 事件名称
     * @param json      JSON格式的事件参数
     */
    public static void logEvent(String eventName, JSONObject json) {
        if (facebookLogger != null) {
            if (shouldLog(eventName, json)) {
                Logger.d("FacebookSDK", "onFacebookEvent: " + eventName + " "
                        + mapEventName(eventName,json) +" "+ json);
                facebookLogger.logEvent(mapEventName(eventName, json), toBundle(json));
            }
        }
    }

    private static boolean shouldLog(String eventName, JSONObject json) {
        String fbEventName = mapEventName(eventName, json);
        boolean shouldLog = fbEventName != null;
        // optDouble returns NaN when the key is missing, and NaN >= 10 is false, so a "Video Over"
        // without a duration is not logged.
        if(eventName.equals("Video Over")) {
            // 视频播放时长必须大于等于10秒
            return json.optDouble("Video Play Duration") >= 10;
        }

        return shouldLog;
    }

    private static String mapEventName(String eventName, JSONObject params) {
        // "Ad Click"根据不同的View值映射为不同的Facebook事件，其他View值保留原事件名
        if (eventName.equalsIgnoreCase("Ad Click")) {
            try {
                // getString throws JSONException when "View" is missing; the catch then falls
                // through to the plain map lookup below.
                if (params.getString("View").equalsIgnoreCase("Channel")) {
                    return eventNameMap.get("AD Click Feed");
                } else if (params.getString("View").equalsIgnoreCase("Detail")) {
                    return eventNameMap.get("AD Click Detail");
                }
                // Any other View value keeps the raw "Ad Click" name.
                return eventName;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return eventNameMap.get(eventName);
    }

    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        try {
            Logger.d("FacebookSDK", json.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Older org.json returns a raw Iterator here, hence the unchecked suppression.
        @SuppressWarnings("unchecked")
        Iterator<String> keyIterator = json.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            if(startsWithIgnoredPrefix(key)) {
                continue;
            }
            putParam(bundle, key, json);
        }

        return bundle;
    }

    private static void putParam(Bundle bundle, String key, JSONObject json) {
        String rightKey = key;
        // Keys must start with a letter, digit or underscore, and may go on with spaces and
        // hyphens; "Video Play Duration" passes.
        boolean isValidKey = key.matches("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$");
        if (!isValidKey) {
            // Example: "Time(s):" becomes "Times". A key still invalid after stripping, such as
            // one with "/", is dropped.
            rightKey = key.replace(":", "").replace("(", "").replace(")", "");
            Logger.d("FacebookSDK", "Invalid key: " + key + " -> " + rightKey);
            isValidKey = rightKey.matches("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$");
            if (!isValidKey) {
                Logger.e("FacebookSDK", "Illegal key: " + rightKey);
                return;
            }
        }

        try {
            // The value is read with the original key, while the Bundle gets the cleaned key.
            Object value = json.get(key);
            if (value instanceof Integer) {
                bundle.putInt(rightKey, (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(rightKey, (Double) value);
            } else if (value instanceof Boolean) {
                // Booleans are sent as the strings "true" or "false", not as Bundle booleans.
                bundle.putString(rightKey, value.toString());
            } else if (value instanceof Long) {
                bundle.putLong(rightKey, (Long) value);
            } else if (value instanceof String) {
                bundle.putString(rightKey, (String) value);
            }
        } catch (Exception e) {
            // Any other value type, such as a nested object, an array or JSONObject.NULL, falls
            // through every branch and adds nothing.
            Logger.e("FacebookSDK", e.getMessage());
        }
    }
}
