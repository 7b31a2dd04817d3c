/*
 * Answers the network client's ApiClientConfig queries by delegating to app-wide services: host
 * lists and channel host prefixes, multi-process preferences, the application context, event
 * reporting, error-code parsing, location and a plain URL fetch. Several answers are fixed values,
 * and the init and config-update callbacks do nothing. Preference reads and writes all go through
 * MultiProcessSharedProvider, so a key written by saveMapToProvider is the one getProviderInt and
 * getProviderString read back.
 */
package com.ss.android.framework.retrofit.config;

import android.content.Context;
import android.location.Address;

import com.bytedance.i18n.business.framework.legacy.service.url.ChannelHostMap;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.location2.LocationProvider;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.ttnet_wrapper.apiclient.config.ApiClientConfig;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarReporter;
import com.ss.android.framework.appconfig.DomainConfigManager;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.app.MultiProcessSharedProvider;
import com.ss.android.utils.kit.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TtnetApiConfig implements ApiClientConfig {
    /**
     * Returned as this same array instance by getDefaultHosts, so an element changed by a caller
     * is seen by every later caller.
     */
    static final String[] DEFAULT_HOSTS = {"dm.first-host.example", "dm.second-host.example", "dm.third-host.example"};

    /**
     * Read once when the object is built, so a later change to HostConfig.hostSuffix is not seen
     * by getHost.
     */
    private String host = HostConfig.hostSuffix;

    private String[] hostList = DomainConfigManager.fallbackHosts;

    @Override
    public String getAppVariant() {
        return "i";
    }

    @Override
    public String getCustomHost() {
        return null;
    }

    @Override
    public Map<String, String> getChannelHostMap() {
        // A fresh LinkedHashMap is filled on each call, so callers get their own map, in the order
        // the prefix map iterates.
        Map<String, String> preDefModule = new LinkedHashMap<>();
        preDefModule.putAll(ChannelHostMap.getHostPrefixMap());
        return preDefModule;
    }

    @Override
    public int getProviderInt(Context context, String key, int defValue) {
        return MultiProcessSharedProvider.getPreferences(context).getInt(key, defValue);
    }

    @Override
    public void onAppConfigUpdate(Context context, String key, String appSettingsChannel, JSONObject jsonObject) {
    }

    @Override
    public void onConfigUpdate(Context context, JSONObject jsonObject) {
    }

    @Override
    public String getProviderString(Context context, String key, String defValue) {
        return MultiProcessSharedProvider.getPreferences(context).getString(key, defValue);
    }

    @Override
    public Context getContext() {
        return BaseApplication.getInstance();
    }

    @Override
    public void reportEvent(String eventName, JSONObject jSONObject) {
        SlardarReporter.reportEvent(eventName, jSONObject);
    }

    @Override
    public int getErrorCode(Throwable th, String[] urls) {
        return NetworkErrorUtils.parseErrorCode(th, urls);
    }

    @Override
    public String getCustomDomain() {
        return null;
    }

    @Override
    public String[] getDefaultHosts() {
        return DEFAULT_HOSTS;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    @Override
    public boolean isNetClientEnabled() {
        return ServiceManager.getServiceOrNull(NetClientConfig.class).isEnabled();
    }

    @Override
    public void onInit() {
    }

    @Override
    public void saveMapToProvider(Context context, Map<String, ?> map) {
        // Each supported entry is typed into the editor and applied as it is written. Any
        // Throwable is swallowed, so a failure part way leaves earlier entries applied and later
        // ones unsaved.
        try {
            MultiProcessSharedProvider.SharedPrefsEditor editor = MultiProcessSharedProvider.edit(context);
            // A null map writes nothing.
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    // Values of any other type, null included, are not written but are still
                    // logged below.
                    if (value instanceof Integer) {
                        editor.putInt(entry.getKey(), ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong(entry.getKey(), ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(entry.getKey(), ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), ((Boolean) value).booleanValue());
                    } else if (value instanceof String) {
                        editor.putString(entry.getKey(), (String) value);
                    }
                    Logger.debug("TTNet", "saveMapToProvider: " + entry.getKey() + "->" + entry.getValue());
                    editor.apply();
                }
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public Address getLocationAddress(Context context) {
        return ServiceManager.getServiceOrNull(LocationProvider.class).getAddress();
    }

    @Override
    public String fetchUrl(int appId, String url) throws Exception {
        return ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url);
    }
}
