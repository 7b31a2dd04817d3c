/*
 * Sends the user settings JSON to the settings URL on a background thread and reports the result
 * to an optional Handler: what 10005 carries is the user JSON on success, and 10006 carries an
 * error code in arg1 on any failure. A success is also recorded through
 * AppSettings.setSendUserSettingsResult. With no handler, outcomes are not reported to anyone.
 */
package com.ss.android.framework.setting;

import android.content.Context;
import android.os.Handler;

import com.bytedance.i18n.business.framework.legacy.service.url.SettingsUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class SettingSyncThread extends AbsApiThread {
    /**
     * Read once when the class loads.
     */
    private static final String API_URL = SettingsUrls.settingsUrl;
    final Context context;
    final Handler handler;
    final boolean retryOnFailure;
    final String userJson;

    public SettingSyncThread(Context context, Handler handler, String user, boolean retry) {
        this.context = context;
        this.handler = handler;
        this.userJson = user;
        this.retryOnFailure = retry;
    }

    @Override
    public void run() {
        // Checked before the network, so an empty user string reports ERROR_UNKNOWN even when
        // offline.
        if (StringUtils.isEmpty(this.userJson)) {
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(10006, NetworkErrorUtils.ERROR_UNKNOWN, 0));
            }
            return;
        }
        // A null context skips the connectivity check and goes straight to the request.
        if (this.context != null && !NetworkUtils.isNetworkAvailable(this.context)) {
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(10006, NetworkErrorUtils.ERROR_NO_CONNECTION, 0));
            }
            return;
        }
        // Example: with retry on, the first attempt throws and the second gets a non-success body,
        // so ERROR_API is sent. Only the last error code is reported.
        int count = this.retryOnFailure ? 2 : 1;
        int retryCount = 0;
        int errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
        // only a thrown error leads to another attempt
        while (retryCount < count) {
            try {
                JSONObject param = new JSONObject();
                // userJson must parse as a JSON object; a parse failure is thrown inside the try
                // and counts as a failed attempt.
                param.put("user", new JSONObject(this.userJson));
                String body = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(API_URL, param.toString());
                // Success needs a non-empty body that isApiSuccess accepts; anything else sets
                // ERROR_API and leaves the loop at the break.
                if (!StringUtils.isEmpty(body) && isApiSuccess(new JSONObject(body))) {
                    AppSettings.getInstance().setSendUserSettingsResult(this.context, true);
                    if (this.handler != null) {
                        this.handler.sendMessage(this.handler.obtainMessage(10005, this.userJson));
                    }
                    return;
                }
                errorCode = NetworkErrorUtils.ERROR_API;
            } catch (Throwable e) {
                // The exception is mapped to an error code, which the next attempt may overwrite.
                errorCode = NetworkErrorUtils.checkApiException(this.context, e);
                retryCount++;
                continue;
            }
            break;
        }
        // Reached after the attempts run out or after a non-success body, carrying the last error
        // code.
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(10006, errorCode, 0));
        }
    }
}
