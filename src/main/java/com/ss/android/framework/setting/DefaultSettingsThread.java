/*
 * Requests settings from the settings server and turns a successful reply into a LegacyConfig
 * passed to the ResultListener. run builds the query URL from useDefault and fetches it through
 * the HttpClient service, but only when the network is available. It copies the reply's "data"
 * object into the config. Any path that delivers no config falls through to a final
 * onResult(null). RuntimeExceptions are rethrown wrapped when the StatusProvider reports available
 * and otherwise swallowed, while every other Throwable is reported through NetworkErrorUtils.
 */
package com.ss.android.framework.setting;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.SettingsUrls;
import com.bytedance.i18n.business.framework.legacy.service.appstate.LegacyConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.location.ResultListener;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.StatusProvider;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Async task to obtain settings from the setting server and hand the result to the callback.
 */
public class DefaultSettingsThread extends AbsApiThread {
    /**
     * Read once when the class is initialized; each run appends its query string to it.
     */
    private static final String SETTINGS_URL_PREFIX = SettingsUrls.SETTINGS_URL;

    final Context context;
    /**
     * Controls both the "&default=1" query parameter and the config's enabled field, so the
     * request and the result stay consistent.
     */
    final boolean useDefault;
    final ResultListener callback;

    public DefaultSettingsThread(final Context context, ResultListener callback, final boolean useDefault) {
        this.context = context;
        this.callback = callback;
        this.useDefault = useDefault;
    }

    @Override
    public void run() {
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                StringBuilder sb = new StringBuilder();
                // With useDefault true the URL becomes the prefix followed by "?app=1&default=1";
                // with false it is the prefix followed by "?app=1".
                sb.append(SETTINGS_URL_PREFIX).append("?app=1");
                if (useDefault) {
                    sb.append("&default=1");
                }

                String url = sb.toString();
                // If getService returned null, the call below would throw NullPointerException and
                // land in the RuntimeException handler.
                HttpClient httpClient = ServiceManager.getService(HttpClient.class);
                String response = httpClient.fetchByUrl(url);
                if (!StringUtils.isEmpty(response)) {
                    // A malformed body throws the checked JSONException, which skips the
                    // RuntimeException branch and is reported by the Throwable handler instead.
                    JSONObject result = new JSONObject(response);
                    if (isApiSuccess(result)) {
                        JSONObject dataObj = result.optJSONObject("data");
                        final LegacyConfig config = new LegacyConfig();
                        config.enabled = useDefault;
                        config.extraJson = dataObj.optJSONObject("default");
                        config.settingsJson = dataObj.optJSONObject("app");
                        // Each field is read in its own try so a missing or mistyped key leaves
                        // only that field unset while the others are still filled; getLong,
                        // getString and getInt throw JSONException rather than returning a
                        // fallback.
                        try {
                            config.timestamp = dataObj.getLong("server_time");
                        } catch (JSONException da) {
                            /* do nothing */
                        }
                        try {
                            config.channelName = dataObj.getString("user_id");
                        } catch (JSONException da) {
                            /* do nothing */
                        }
                        try {
                            config.versionCode = dataObj.getInt("user_is_login");
                        } catch (JSONException da) {
                            /* do nothing */
                        }

                        if (callback != null) {
                            callback.onResult(config);
                            // Returning here skips the trailing onResult(null). With a null
                            // callback nothing is delivered and control also reaches the end
                            // harmlessly.
                            return;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            StatusProvider statusProvider = ServiceManager.getService(StatusProvider.class);
            // When no StatusProvider is registered or it is not available, the exception is
            // swallowed and the listener receives null below.
            if (statusProvider != null && statusProvider.isAvailable()) {
                throw new RuntimeException(e);
            }
        } catch (Throwable th) {
            NetworkErrorUtils.report(context, th);
        }

        // Reached when offline, on an empty response, on a failed API check, or after a swallowed
        // or reported exception.
        if (callback != null) {
            callback.onResult(null);
        }
    }

}
