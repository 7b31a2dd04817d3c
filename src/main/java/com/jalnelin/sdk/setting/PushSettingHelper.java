package com.jalnelin.sdk.setting;

import com.bytedance.i18n.business.framework.push.service.AppSettingsListener;
import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.settings.AppGlobalSettings;
import com.ss.android.application.app.init.AppServiceBootstrap;
import com.ss.android.application.app.init.banner.LockScreenSettings;

public class PushSettingHelper implements AppSettingsListener {

    /**
     * Hands one settings snapshot to each consumer in turn. A throw from any step means the
     * consumers after it do not receive this snapshot.
     */
    public static void fromAppSetting(AppSettings appSetting) {
        AppGlobalSettings.getInstance().applySettings(appSetting);
        JobModel.getInstance().fromAppSetting(appSetting);
        PushDataSource dataSource = ServiceManager.getServiceOrNull(PushDataSource.class);
        dataSource.applySettings(appSetting);
        LockScreenSettings.getInstance().updateFromSettings(appSetting);
        PushSettingModel.getInstance().fromAppSetting(appSetting);
        AppServiceBootstrap.syncSettings();
    }

    @Override
    public void fromAppSetting(Object appSetting) {
        // Throws ClassCastException if the object is not an AppSettings.
        fromAppSetting((AppSettings) appSetting);
    }
}
