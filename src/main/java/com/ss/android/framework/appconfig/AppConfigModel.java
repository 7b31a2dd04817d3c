/*
 * Keeps the app's network-retry settings in a preference store named "app_config_model", with one
 * typed preference per setting. applyConfig turns a server JSON object into AppConfigData through
 * Gson and writes the retry flag, the domain list and the exception depth together inside one bulk
 * edit. The SettingsStore getters hand those preferences out under the interface's own names:
 * getPending gives the retry flag, getItems the domain list and getDefaults the exception depth.
 */
package com.ss.android.framework.appconfig;

import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsStore;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.page.BootSpeedTracer;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppConfigModel extends PrefStore implements SettingsStore {
    
    public PrefStore.IntPref httpsRetryHttp;
    
    public PrefStore.GsonPref<List<String>> httpsRetryHttpDomains;
    @Deprecated
    public PrefStore.IntPref httpProtocolPolicy;
    public PrefStore.IntPref httpExceptionDepth;

    public AppConfigModel() {
        // These defaults hold until applyConfig stores server values: 0 for the retry flag and the
        // policy, an empty list for the domains and 1 for the exception depth.
        this.httpsRetryHttp = new PrefStore.IntPref("https_retry_http", Integer.valueOf(0));
        // Gson needs the full generic type to rebuild a List<String> from JSON, so the Lazy's
        // create supplies a TypeToken for it.
        this.httpsRetryHttpDomains = new PrefStore.GsonPref<>("https_retry_http_domains", new ArrayList<>(), new PrefStore.Lazy() {
            @Override
            protected Object create() {
                return createTypeToken();
            }

            protected TypeToken<List<String>> createTypeToken() {
                return new TypeToken<List<String>>() {
                };
            }
        });
        this.httpProtocolPolicy = new PrefStore.IntPref("http_protocol_policy", Integer.valueOf(0));
        this.httpExceptionDepth = new PrefStore.IntPref("http_exception_depth", 1);
        BootSpeedTracer.mark("AppConfigModel");
    }

    @Override
    protected void onMigrate(int i) {
    }

    @Override
    public PrefStore.IntPref getPending() {
        return this.httpsRetryHttp;
    }

    @Override
    public PrefStore.IntPref getDefaults() {
        return this.httpExceptionDepth;
    }

    @Override
    public PrefStore.GsonPref<List<String>> getItems() {
        return this.httpsRetryHttpDomains;
    }

    @Override
    protected String getPrefName() {
        return "app_config_model";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    public void applyConfig(JSONObject jSONObject) {
        // The whole object is parsed, so keys other than the four mapped in AppConfigData are
        // ignored.
        final AppConfigData appConfigData = GsonProvider.getGson().fromJson(jSONObject.toString(), AppConfigData.class);
        // httpProtocolPolicy is not written here, so it keeps whatever value it had before.
        bulk(new PrefStore.BulkEditAction() {
            @Override
            public void run(PrefStore.BulkEditor editor) {
                AppConfigModel.this.httpsRetryHttp.setIntValueInBulk(appConfigData.httpsRetryHttp, editor);
                AppConfigModel.this.httpsRetryHttpDomains.setValueInBulk(appConfigData.httpsRetryHttpDomains, editor);
                AppConfigModel.this.httpExceptionDepth.setIntValueInBulk(appConfigData.httpExceptionDepth, editor);
            }
        });
    }
}
