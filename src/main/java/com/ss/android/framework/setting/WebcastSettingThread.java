/*
 * Fetches webcast settings from a fixed URL when the network is available. It stores the reply's
 * "data" object, serialized to a string, under "key_ttlive_sdk_setting" in the
 * "ttlive_sdk_shared_pref_cache" SharedPreferences.
 */
package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkUtils;

import org.json.JSONObject;

public class WebcastSettingThread extends AbsApiThread {
    private final Context context;

    public WebcastSettingThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Offline runs return without touching the stored settings.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            String url = "https://webcast.example/webcast/setting/";
            HttpClient httpClient = ServiceManager.getService(HttpClient.class);
            String response = httpClient.fetchByUrl(url);
            // A null or non-JSON response throws here; the catch below prints it and nothing is
            // saved.
            JSONObject result = new JSONObject(response);
            // A reply without a "data" object leaves the previously saved settings as they were.
            if (result.optJSONObject("data") != null) {
                saveSettings(context, result.optJSONObject("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSettings(Context ctx, JSONObject setting) {
        if (ctx == null || setting == null) {
            return;
        }

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("ttlive_sdk_shared_pref_cache", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Overwrites the earlier saved string; commit writes synchronously on this worker
            // thread.
            sharedPreferences.edit()
                    .putString("key_ttlive_sdk_setting", setting.toString())
                    .commit();
        }
    }
}
