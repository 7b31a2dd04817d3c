/*
 * Drives the AppLog event SDK for the app as its AppStateManager. onResume sets storage names,
 * providers, listeners, build labels and region once, then starts AppLog. Later calls send events,
 * ad events and parameter updates into AppLog, and copy remotely delivered EventConfig and
 * LegacyConfig values into the statistic AppLog and the PrefsManager store. Lifecycle hooks
 * forward to AppLog only for contexts that canRun does not accept, and onPause wipes AppLog's
 * preference files and cache directories.
 */
package com.ss.android.framework.applog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.EventConfig;
import com.bytedance.i18n.business.framework.legacy.service.appstate.LegacyConfig;
import com.bytedance.i18n.business.framework.legacy.service.appstate.PayloadMarker;
import com.bytedance.i18n.business.framework.legacy.service.appstate.PrefsManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.UrlRule;
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.region.RegionMonitorService;
import com.bytedance.i18n.business.framework.legacy.service.statistic.MonitorInitService;
import com.bytedance.i18n.business.framework.push.service.AppLogConfigService;
import com.bytedance.i18n.business.framework.push.service.PushSdkService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.ad.model.ad.AdEvent;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.message.manifest.ModifyProxyPresenterImpl;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.deviceregister.listener.DeviceRegisterListener;
import com.ss.android.framework.retrofit.utils.UrlUtils;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.uilib.UiVisibilityService;
import com.ss.android.utils.AppEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogManager implements AppStateManager {
    /**
     * These endpoints are parsed once from ApiUrls, and isSupported compares each request against
     * all six.
     */
    private static final Uri appLogAltUrl = Uri.parse(ApiUrls.appLogAltUrl);
    private static final Uri appLogRtUrl = Uri.parse(ApiUrls.appLogRtUrl);
    private static final Uri appLogUrl = Uri.parse(ApiUrls.appLogUrl);
    private static final Uri deviceRegisterUrl = Uri.parse(ApiUrls.deviceRegisterUrl);
    private static final Uri statsUri = Uri.parse(ApiUrls.logSettingsUrl);
    private static final Uri errorUri = Uri.parse(ApiUrls.errorUrl);
    private final boolean enabled;
    private final String dbName;
    /**
     * Volatile so that reads from other threads see the true value written at the end of onResume.
     */
    private volatile boolean initialized;
    /**
     * Guards onResume so its setup runs only once. It is set before setup begins, so a setup that
     * throws part way is not run again.
     */
    public boolean initStarted;
    private final String statsPrefName;

    public AppLogManager() {
        this.enabled = true;
        this.initStarted = false;

        this.statsPrefName = "applog_stats_v3";
        this.dbName = "ss_app_log_v3.db";
    }

    @Override
    public synchronized void onResume(Context context) {
        if (this.initStarted) {
            return;
        }
        this.initStarted = true;
        // The database, stats prefs and encrypt-switch names are handed over first, before any
        // provider or listener is registered.
        AppLog.a(this.dbName);
        AppLog.b(this.statsPrefName);
        AppLog.c("app_log_encrypt_switch_count_v3");
        AppLog.a(new AppLogInfoProvider());
        AppLog.a(ServiceManager.getServiceOrNull(AppLogConfigService.class));
        // Registers the shared config listener, so config updates reach AppLogConfigListener and
        // through it AppData.
        ServiceManager.getServiceOrNull(AppLogConfigService.class).addAppLogConfigUpdateListener(AppLogConfigListener.INSTANCE);
        setDeviceRegisterListener(AnalyticsReporter.INSTANCE);
        AppLog.a(new ModifyProxyPresenterImpl());
        AppLog.f("gp");
        AppLog.b(AppConstants.maxCacheCount);
        AppLog.g("15b93cc_20200509");
        Bundle bundle = new Bundle();
        bundle.putString("release_build", "15b93cc_20200509");
        AppLog.a(bundle);
        AppLog.a(false);
        AppLog.j(AppConstants.appLogOption);
        // Reports the current language and region and applies them to AppLog, using the startup
        // label as the channel.
        setChannel("applogv3_init");
        Logger.a(com.ss.android.utils.kit.Logger.getLogDelegate());
        ServiceManager.getServiceOrNull(PushSdkService.class).initPushSdkIntoAppLog(context);
        initAppLog(context);
        // Set only after initAppLog returns, so isDebug stays false while setup is still running
        // or if it threw.
        this.initialized = true;
    }

    public void initAppLog(Context context) {
        // Does nothing for a null context or when AppEnv.AppEnvKind is not enabled. Otherwise it
        // starts AppLog with the HostConfig domain type.
        if (context == null) {
            return;
        }
        if (AppEnv.AppEnvKind.isEnabled()) {
            AppLog.a(context, false, HostConfig.domainType);
        }
    }

    public void setDeviceRegisterListener(DeviceRegisterListener listener) {
        DeviceRegisterManager.addListener(listener);
    }

    @Override
    public String getSessionId() {
        return AppLog.j();
    }

    @Override
    public String getAppId() {
        return AppLog.h();
    }

    @Override
    public void updateParams(Map<String, String> map) {
        updateParamsAndFlush(map, false);
    }

    @Override
    public void updateParamsAndFlush(Map<String, String> map, boolean flush) {
        // The map is given to AppLog first and then changed in place, so the gaid entry added
        // below reaches the caller's map. A null map fails at the device_id lookup, and a null
        // advertising id leaves the map unchanged.
        AppLog.a(map);
        Logger.b("AppLogV3CacheHelper", "getSSIDs: " + map.get("device_id"));
        // The advertising id is only looked up off the main thread.
        if (!flush && Thread.currentThread() != Looper.getMainLooper().getThread()) {
            String displayName = getDisplayName(BaseApplication.getInstance());
            if (displayName == null) {
                return;
            }
            map.put("gaid", displayName);
        }
    }

    @Override
    public List<String> getTags() {
        // Returns the string list held behind the PrefsManager options pref, cast without a type
        // check.
        return (List) ServiceManager.getServiceOrNull(PrefsManager.class).getOptions().getValue();
    }

    @Override
    public List<UrlRule> getEntries() {
        return ServiceManager.getServiceOrNull(PrefsManager.class).getHandlers().getValue().urlRules;
    }

    @Override
    public boolean isSupported(String url) {
        Uri uri = Uri.parse(url);
        // True when the url matches any of the six endpoint Uris according to
        // UrlUtils.isSameHostAndPath. The checks short-circuit, so their order only changes how
        // many comparisons run.
        return UrlUtils.isSameHostAndPath(uri, statsUri) || UrlUtils.isSameHostAndPath(uri, appLogAltUrl) || UrlUtils.isSameHostAndPath(uri, appLogUrl) || UrlUtils.isSameHostAndPath(uri, deviceRegisterUrl) || UrlUtils.isSameHostAndPath(uri, errorUri) || UrlUtils.isSameHostAndPath(uri, appLogRtUrl);
    }

    @Override
    public String getChannel() {
        // The channel and the device id below come from the PrefsManager primary and secondary
        // string prefs.
        return ServiceManager.getServiceOrNull(PrefsManager.class).getPrimary().getStringValue();
    }

    @Override
    public String getDeviceId() {
        return ServiceManager.getServiceOrNull(PrefsManager.class).getSecondary().getStringValue();
    }

    @Override
    public void sendEvent(String eventName, JSONObject jSONObject) {
        // Null or empty event names are dropped without any logging.
        if (!TextUtils.isEmpty(eventName)) {
            logEventDebug(eventName, jSONObject);
            EventLogger.onEvent(eventName, jSONObject);
        }
    }

    private void logEventDebug(String eventName, JSONObject jSONObject) {
        // The JSON is turned into a string only when debug logging is on.
        if (Logger.b()) {
            Logger.b("AppLogTag", "onNext: " + eventName + " " + (jSONObject == null ? "null" : jSONObject.toString()));
        }
    }

    @Override
    public void logEvent(Context context, String eventName, JSONObject jSONObject) {
        AppLog.a(context, eventName, jSONObject);
    }

    @Override
    public void onStop(final Context context) {
        // AppLog hears of the stop only when canRun is false; contexts that canRun accepts are
        // skipped.
        if (!canRun(context)) {
            AppLog.c(context);
        }
    }

    @Override
    public void onInit(final Context context) {
        if (!canRun(context)) {
            // AppLog.a runs on the calling thread, while AppLog.e is queued on the thread pool and
            // may finish after onInit returns.
            AppLog.a(context);
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    AppLog.e(context);
                }
            });
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (!canRun(context)) {
            AppLog.b(context);
        }
    }

    @Override
    public void setChannel(String channel) {
        String language = com.ss.android.framework.statistic.AppLog.getLanguage();
        String region = com.ss.android.framework.statistic.AppLog.getRegion();
        // An empty language or region is reported as empty, but the full report and the AppLog
        // update below still run with those values.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(region)) {
            ServiceManager.getServiceOrNull(RegionMonitorService.class).reportEmpty(channel);
        }
        ServiceManager.getServiceOrNull(RegionMonitorService.class).report(channel, language, region);
        AppLog.a(language, region);
    }

    @Override
    public void unregisterListener(LegacyConfig legacyConfig) {
        // Stores the config's channel name as the server user id, then pushes the timestamp as
        // server time if one is present. A JSONException there is dropped, and monitor init runs
        // in every case.
        ServiceManager.getServiceOrNull(PrefsManager.class).removeObserver(legacyConfig);
        if (legacyConfig.timestamp != null) {
            try {
                com.ss.android.framework.statistic.AppLog.getInstance(BaseApplication.getInstance()).setServerTime(legacyConfig.timestamp.longValue());
            } catch (JSONException unused) {
            }
        }
        ServiceManager.getServiceOrNull(MonitorInitService.class).init(BaseApplication.getInstance());
    }

    @Override
    public void registerListener(EventConfig eventConfig) {
        // Each interval is pushed only when it is present, so a null keeps the earlier setting.
        // The ids from AppLog are pushed every time.
        if (eventConfig.batchEventInterval != null) {
            com.ss.android.framework.statistic.AppLog.getInstance(BaseApplication.getInstance()).setLogTime(eventConfig.batchEventInterval.longValue());
        }
        if (eventConfig.sendLaunchTimely != null) {
            com.ss.android.framework.statistic.AppLog.getInstance(BaseApplication.getInstance()).setInterval(eventConfig.sendLaunchTimely.intValue());
        }
        com.ss.android.framework.statistic.AppLog.getInstance(BaseApplication.getInstance()).setDeviceIds(AppLog.h(), AppLog.j());
    }

    @Override
    public void applyAdModel(AdEvent adEvent) {
        // A null ad event is ignored. Otherwise its fields go to logEventRaw along with the
        // application context.
        if (adEvent != null) {
            logEventRaw(BaseApplication.getInstance(), adEvent.getCategory(), adEvent.getTag(), adEvent.getLabel(), adEvent.getValue(), adEvent.getExtValue(), adEvent.getExtJson());
        }
    }

    public void logEventRaw(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        if (context != null) {
            AppLog.b(context, category, tag, label, value, extValue, extJson);
        }
    }

    @Override
    public void reset() {
        AppLog.o();
    }

    @Override
    public void onPause(final Context context) {
        // Clears AppLog's stats prefs and the device register prefs, then empties up to three
        // directories. The first directory is added only when an external cache dir exists.
        context.getSharedPreferences(this.statsPrefName, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(DeviceRegisterManager.getSpName(), Context.MODE_PRIVATE).edit().clear().apply();
        ArrayList arrayList = new ArrayList(3);
        if (context.getExternalCacheDir() != null) {
            arrayList.add(context.getExternalCacheDir().getParent() + "/bytedance");
        }
        arrayList.add(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/bytedance");
        arrayList.add(Environment.getExternalStorageDirectory().getPath() + "/bytedance");
        try {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String path = (String) it.next();
                Logger.e("CacheHelper", "Try to delete: " + path);
                File dir = new File(path);
                // Only plain files directly inside each directory are deleted and subdirectories
                // are left in place. Deleting a directory that still has entries just returns
                // false.
                if (dir.isDirectory() && dir.listFiles() != null) {
                    for (File child : dir.listFiles()) {
                        Logger.e("CacheHelper", "listFiles: " + child);
                        if (!child.isDirectory()) {
                            child.delete();
                            Logger.e("CacheHelper", "Delete: " + child);
                        }
                    }
                }
                dir.delete();
            }
        } catch (Exception e) {
            Logger.c("CacheHelper", "", e);
        }
        Logger.b("AppLogV3CacheHelper", "clear sp finished");
    }

    @Override
    public boolean canRun(Context context) {
        // True for PayloadMarker contexts, for AdsAppBaseActivity screens, or for contexts the
        // UiVisibilityService excludes. The checks short-circuit, so the service is asked only
        // about other contexts.
        return (context instanceof PayloadMarker) || (context instanceof AdsAppBaseActivity) || ServiceManager.getServiceOrNull(UiVisibilityService.class).isExcluded(context);
    }

    @Override
    public boolean isDebug() {
        // Reports whether onResume has finished its setup.
        return this.initialized;
    }

    @Override
    public String getDisplayName(Context context) {
        // updateParamsAndFlush treats a null advertising id from here as absent.
        return DeviceRegisterManager.getGoogleAdId(context);
    }
}
