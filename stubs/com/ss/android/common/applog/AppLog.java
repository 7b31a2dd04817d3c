// Stand-in for the AppLog analytics SDK (not served by any registry). Events are only
// written to the log under the tag "AppLog" and sent nowhere; no device is registered, so the
// device and install ids stay empty. Settings that the app hands over are kept in memory.
// Short names (a, b, c, ...) are the SDK's own obfuscated member names as the app calls them.
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppLog {
    private static final String TAG = "AppLog";

    /** The header fields that the SDK sends with each batch. */
    public static final String[] HEADER_KEYS = {"aid", "app_name", "version_code", "version_name",
            "channel", "device_id", "install_id", "openudid", "os", "os_version", "device_model",
            "language", "region", "timezone", "access"};

    /** The listener told when the SDK's config has been fetched. */
    public interface d {
        void onConfigUpdate();

        void onRemoteConfigUpdate(boolean success);
    }

    public interface ConfigUpdateListener extends d {
    }

    /** Gets the config's local settings as JSON. */
    public interface ConfigUpdateHandler {
        void handleConfigUpdate(JSONObject localSetting);
    }

    /** A config listener that also takes the local settings. */
    public interface e extends d, ConfigUpdateHandler {
    }

    private static final Map<String, Object> settings = new ConcurrentHashMap<>();
    private static final Map<String, String> customParams = new ConcurrentHashMap<>();
    private static volatile e configListener;
    private static volatile String sessionKey;
    private static volatile long userId;
    private static volatile boolean pushEnabled;

    private static void put(String key, Object value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.put(key, value);
        }
    }

    private static void log(String kind, Object... parts) {
        if (!Log.isLoggable(TAG, Log.DEBUG)) {
            return;
        }
        StringBuilder sb = new StringBuilder(kind);
        for (Object part : parts) {
            sb.append(' ').append(part);
        }
        Log.d(TAG, sb.toString());
    }

    /** Database name. */
    public static void a(String dbName) {
        put("db_name", dbName);
    }

    /** Stats preference name. */
    public static void b(String prefName) {
        put("stats_pref", prefName);
    }

    /** Encrypt-switch preference key. */
    public static void c(String key) {
        put("encrypt_switch_key", key);
    }

    /** Channel of the release (e.g. "gp"). */
    public static void f(String channel) {
        put("channel", channel);
    }

    /** Release build tag. */
    public static void g(String buildTag) {
        put("release_build", buildTag);
    }

    /** Largest number of events kept before upload. */
    public static void b(int maxCacheCount) {
        put("max_cache_count", maxCacheCount);
    }

    /** Extra fields sent in the header. */
    public static void a(Bundle extra) {
        if (extra != null) {
            for (String key : extra.keySet()) {
                Object value = extra.get(key);
                if (value != null) {
                    customParams.put(key, String.valueOf(value));
                }
            }
        }
    }

    /** Whether the SDK collects the advertising id. */
    public static void a(boolean collectAdId) {
        put("collect_ad_id", collectAdId);
    }

    /** The app's log option. */
    public static void j(boolean option) {
        put("log_option", option);
    }

    /** What the app tells the SDK about itself. */
    public static void a(com.ss.android.common.a_2 appContext) {
        put("app_context", appContext);
    }

    /** The checker of the app's manifest that the SDK asks before it uses its own components. */
    public static void a(com.ss.android.message.manifest.ModifyProxyPresenterImpl manifestChecker) {
        put("manifest_checker", manifestChecker);
    }

    public static void a(e listener) {
        configListener = listener;
    }

    /** Starts the SDK for the given server region; a new session begins. */
    public static void a(Context context, boolean isDebug, AppLogDomain domain) {
        put("domain", domain);
        sessionKey = UUID.randomUUID().toString();
        log("init", domain);
    }

    /** The device id; none is registered here. */
    public static String j() {
        return "";
    }

    /** The install id; none is registered here. */
    public static String h() {
        return "";
    }

    /** Fills [ssids] with the ids the SDK has registered (none here) and the header params. */
    public static void a(Map<String, String> ssids) {
        if (ssids != null) {
            ssids.putAll(customParams);
        }
    }

    public static void fillSsidMap(Map<String, String> ssids) {
        a(ssids);
    }

    public static void a(String language, String region) {
        put("language", language);
        put("region", region);
    }

    public static void a(Context context, String event, JSONObject params) {
        log("event", event, params);
    }

    public static void b(Context context, String category, String tag, String label, long value, long extValue,
            JSONObject extJson) {
        log("event", category, tag, label, value, extValue, extJson);
    }

    public static void onEvent(Context context, String category, String tag, String label, long value,
            long extValue, JSONObject extJson) {
        b(context, category, tag, label, value, extValue, extJson);
    }

    /** Activity created. */
    public static void a(Context context) {
        log("create", context);
    }

    /** Activity resumed. */
    public static void e(Context context) {
        log("resume", context);
    }

    /** Activity stopped. */
    public static void c(Context context) {
        log("stop", context);
    }

    /** Activity destroyed. */
    public static void b(Context context) {
        log("destroy", context);
    }

    /** Drops the session and the header params. */
    public static void o() {
        sessionKey = null;
        customParams.clear();
    }

    /** The header of the started SDK (the fields it knows of HEADER_KEYS); null before it starts. */
    static JSONObject header() {
        if (sessionKey == null) {
            return null;
        }
        JSONObject header = new JSONObject();
        try {
            for (String key : HEADER_KEYS) {
                Object value = settings.containsKey(key) ? settings.get(key) : customParams.get(key);
                if (value != null) {
                    header.put(key, value);
                }
            }
        } catch (org.json.JSONException ignored) {
            // keys are never null here
        }
        return header;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    /** The push channels that the server allows, as JSON; the server is never asked here. */
    public static String getAllowPushListJsonStr() {
        return "[]";
    }
}
