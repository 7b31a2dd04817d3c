// Stand-in for the TTNet wrapper's apiclient.config.ApiClientConfig (not served by any registry):
// what the app tells the client about its hosts, its stored settings and its reports.
package com.bytedance.ttnet_wrapper.apiclient.config;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.Map;

public interface ApiClientConfig extends ApiConfig {
    String getAppVariant();

    String getCustomHost();

    Map<String, String> getChannelHostMap();

    int getProviderInt(Context context, String key, int defValue);

    void onAppConfigUpdate(Context context, String key, String appSettingsChannel, JSONObject jsonObject);

    void onConfigUpdate(Context context, JSONObject jsonObject);

    String getProviderString(Context context, String key, String defValue);

    Context getContext();

    void reportEvent(String event, JSONObject params);

    int getErrorCode(Throwable throwable, String[] urls);

    String getCustomDomain();

    String[] getDefaultHosts();

    String getHost();

    boolean isNetClientEnabled();

    void onInit();

    void saveMapToProvider(Context context, Map<String, ?> map);

    Address getLocationAddress(Context context);

    String fetchUrl(int appId, String url) throws Exception;
}
