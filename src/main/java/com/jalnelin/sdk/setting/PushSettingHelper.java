/*
 * Passes one incoming AppSettings object through a fixed sequence of settings consumers, so that
 * each module stores or applies its own part of the server configuration. The static
 * fromAppSetting calls the consumers one after another on the caller's thread. The instance method
 * adapts the untyped AppSettingsListener callback to it by casting. Consumers are reached through
 * getInstance singletons, INSTANCE objects and ServiceManager lookups, and no state is kept here.
 */
package com.jalnelin.sdk.setting;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleSettingsStore;
import com.bytedance.i18n.business.framework.push.service.AppSettingsListener;
import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.football.FootballSettingModel;
import com.ss.android.application.app.settings.AfSdkSettings;
import com.ss.android.application.app.settings.DynamicDialogSettings;
import com.ss.android.application.app.settings.UserGuideFormBoardSettings;
import com.ss.android.application.app.settings.WebViewMonitorSettings;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.framework.location.LocationSettings;
import com.ss.android.application.app.core.settings.AppGlobalSettings;
import com.ss.android.application.app.init.AppServiceBootstrap;
import com.ss.android.application.app.init.banner.LockScreenSettings;
import com.ss.android.application.article.ad.config.AdSettings2;

public class PushSettingHelper implements AppSettingsListener {

    /**
     * The calls run strictly in source order with no try/catch, so an exception from one consumer
     * stops every later consumer from getting this update. PushSettingModel.fromAppSetting catches
     * and reports its own errors, so it never breaks the chain.
     */
    public static void fromAppSetting(AppSettings appSetting) {
        AppGlobalSettings.getInstance().applySettings(appSetting);
        ServiceManager.getService(AdSettings2.class).applySettings(appSetting);
        JobModel.getInstance().fromAppSetting(appSetting);
        PushDataSource dataSource = ServiceManager.getServiceOrNull(PushDataSource.class);
        dataSource.applySettings(appSetting);
        LockScreenSettings.getInstance().updateFromSettings(appSetting);
        // Writes the push-specific subset into its own preference store, keeping any stored value
        // whose incoming field is null.
        PushSettingModel.getInstance().fromAppSetting(appSetting);
        AppServiceBootstrap.syncSettings();
        ShareSettings.getInstance().updateFromConfig(appSetting);
        ServiceManager.getService(InitSettings.class).updateSettings(appSetting);
        ServiceManager.getService(InitStatus.class).saveSettings(appSetting);
        DynamicDialogSettings.INSTANCE.saveSettings(appSetting);
        WebViewMonitorSettings.INSTANCE.saveSettings(appSetting);
        UserGuideFormBoardSettings.INSTANCE.saveSettings(appSetting);
        AfSdkSettings.INSTANCE.saveSettings(appSetting);
        FootballSettingModel.INSTANCE.saveFootballSetting(appSetting);
        LocationSettings.INSTANCE.applyBdLocationConfig(appSetting);
        // The locale store gets only these three fields, not the whole settings object.
        ServiceManager.getService(LocaleSettingsStore.class).updateSettings(appSetting.availableLocales, appSetting.showLanguageSelectAlert, appSetting.alertAvailableLocales);
    }

    @Override
    public void fromAppSetting(Object appSetting) {
        // The cast has no type check. An argument that is not an AppSettings throws
        // ClassCastException, and a null passes the cast and is handed on as null.
        fromAppSetting((AppSettings) appSetting);
    }
}
