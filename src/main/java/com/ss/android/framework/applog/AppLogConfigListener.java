/*
 * Receives AppLog configuration callbacks through one shared instance and responds by starting
 * monitoring and context services and by applying event-batching settings. handleConfigUpdate
 * first applies the JSON config to the preference store and the AppStateManager, then forwards the
 * same JSON to AppData, whether or not applying it succeeded.
 */
package com.ss.android.framework.applog;

import com.bytedance.i18n.business.framework.init.service.ContextInitializer;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.EventConfig;
import com.bytedance.i18n.business.framework.legacy.service.appstate.PrefsManager;
import com.bytedance.i18n.business.framework.legacy.service.statistic.MonitorInitService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.framework.AppContext;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

public class AppLogConfigListener implements AppLog.e {
    /**
     * This is the only instance, since the constructor is private; AppLogManager.onResume
     * registers it with the AppLogConfigService.
     */
    public static final AppLogConfigListener INSTANCE = new AppLogConfigListener();

    private AppLogConfigListener() {
    }

    @Override
    public void onConfigUpdate() {
        // Monitoring is started before the context initializer runs.
        ServiceManager.getServiceOrNull(MonitorInitService.class).init(BaseApplication.getInstance());
        Logger.log("Monitor", " Init");
        ServiceManager.getServiceOrNull(ContextInitializer.class).initialize(AppContext.application);
    }

    @Override
    public void onRemoteConfigUpdate(boolean success) {
        // The context initializer runs on every remote update, whether success is true or false.
        ServiceManager.getServiceOrNull(ContextInitializer.class).initialize(AppContext.application);
    }

    @Override
    public void handleConfigUpdate(JSONObject config) {
        applyConfig(config);
        AppData.getInstance().onAppLogConfigUpdated(config);
    }

    /**
     * Hands the event intervals of an AppLog config to the prefs and to AppLog.
     */
    public void applyConfig(JSONObject config) {
        try {
            // Gson maps the JSON text onto EventConfig. If getServiceOrNull returns null below,
            // the resulting NullPointerException is caught by the same catch block.
            EventConfig eventConfig = GsonProvider.getGson().fromJson(config.toString(), EventConfig.class);
            // The same EventConfig goes first to the prefs store and then to the AppStateManager,
            // so both hold the same interval values.
            ServiceManager.getServiceOrNull(PrefsManager.class).addObserver(eventConfig);
            ServiceManager.getServiceOrNull(AppStateManager.class).registerListener(eventConfig);
        } catch (Exception e) {
            // A parse or registration failure is logged with the raw config and swallowed; the
            // caller still notifies AppData.
            Logger.logError("AppLogV3", config.toString(), e);
        }
    }
}
