/*
 * Persists startup configuration in the private preferences file "code_start_init_config" and
 * moves it between that file, the app-wide AppData object, the push service and the locale
 * provider. The constructor loads every stored key once, but only when the file holds at least one
 * key; otherwise the field defaults stay. applyToAppCore pushes the loaded values into AppData.
 * saveFromAppData copies values back from AppData and writes them. Several setters write only to
 * the file, so their in-memory field keeps the value loaded at construction.
 */
package com.ss.android.buzz.init;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.i18n.business.framework.init.service.FontSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.settings.SettingsCleaner;
import com.ss.android.application.app.core.util.NotifySettingUtils;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.uilib.base.page.slideback.SlideBackConfig;
import com.ss.android.utils.app.LocaleProvider;

public class InitConfigPrefs extends PrefStore implements InitStatus {

    /**
     * Read with a default of 1 and saved with the same default, so a missing key and a stored 1
     * look the same.
     */
    public int allowSettingsNotify = 1;

    public boolean notifyEnabled = true;

    protected int lastVersionCode = 0;

    public long appRegisterTime = 0;

    public long appActiveCount = 0;

    public long currentVersionActiveCount = 0;

    public long uploadGcmTokenInterval = 86400; //默认上传时间间隔为一天

    public boolean appShortcutShowed = false;

    public boolean fetchDeeplink = true;

    public boolean fetchFirebaseDynamicLink = true;

    public String internalLanguage = "";

    public boolean videoChannelV410Type = false;

    /**
     * Bit set decoded by InitSettingsTask. The default 7 sets bits 1, 2 and 4 and leaves bits 8
     * and 16 clear.
     */
    public int doubleVideoV410Style = 7;

    /**
     * InitSettingsTask enables feed image positioning only when this equals 1.
     */
    public int uiStyleFeedImagePosition = 0;

    public boolean videoEndingViewStyle = true;

    /**
     * True when the preferences file held at least one key at construction time. It is never
     * updated afterwards, even after later saves.
     */
    private boolean hasStoredConfig;

    public boolean canReportFullyDrawn = true;

    public long updateMetabBadgeInterval = 1800; //默认轮询间隔为半小时

    /**
     * Starts from the FontSettings defaults and is overwritten from the stored size and style only
     * when stored config exists.
     */
    public FontSettings fontSettings;

    public boolean enableMainQueueRescheduler = false;

    public boolean openDeviceService = true;

    /**
     * Set the default mode to default_inflate
     */
    public String inflateMode = "default_inflate";

    /**
     * Mirrored into the static SlideBackConfig.enabled by the constructor and by saveAppSettings.
     */
    public boolean enableSlideBack = true;

    /**
     * Static, so the last value set through any instance is shared by all of them.
     */
    public static long globalTimestamp;

    public InitConfigPrefs() {
        fontSettings = new FontSettings();

        SharedPreferences sp = ArticleApplication.getInstance().getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        // An empty file means first launch or cleared data. In that case nothing below runs and
        // every field keeps its declared default.
        hasStoredConfig = sp.getAll().size() > 0;
        if (hasStoredConfig) {

            allowSettingsNotify = sp.getInt("allow_settings_notify_enable", 1);
            // A missing key reads as true here, matching the field's own default.
            notifyEnabled = sp.getBoolean("notify_enabled", true);

            appShortcutShowed = sp.getBoolean("app_shortcut_showed", false);

            uploadGcmTokenInterval = sp.getLong("upload_gcm_token_interval", 86400);

            fetchDeeplink = sp.getBoolean("fetch_deeplink", true);

            fetchFirebaseDynamicLink = sp.getBoolean("fetch_firebase_dynamic_link", true);

            internalLanguage = sp.getString("internal_language", "");
            // An unsupported stored language is replaced by the app's language code, so
            // applyToAppCore never passes that stored value to the locale provider.
            if (!LocaleProvider.getInstance().isLanguageSupported(internalLanguage)) {
                internalLanguage = AppConstants.LANGUAGE_CODE;
            }

            doubleVideoV410Style = sp.getInt("double_video_v410_style", 7);

            uiStyleFeedImagePosition = sp.getInt("ui_style_feed_image_position", 0);

            videoEndingViewStyle = sp.getBoolean("video_ending_view_style", true);

            lastVersionCode = sp.getInt("last_version_code", 0);

            appRegisterTime = sp.getLong("app_register_time", 0);

            appActiveCount = sp.getLong("app_active_count", 0);

            currentVersionActiveCount = sp.getLong("current_version_active_count", 0);

            canReportFullyDrawn = sp.getBoolean("can_report_fully_drawn", true);

            updateMetabBadgeInterval = sp.getLong("update_metab_badge_interval_forsp", 1800);

            enableMainQueueRescheduler = sp.getBoolean("enable_main_queue_rescheduler", false);

            // Defaults 16 and "medium" match the defaults saveAppSettings passes when writing
            // these keys.
            fontSettings.update(sp.getInt("font_size", 16), sp.getString("font_style", "medium"));

            openDeviceService = sp.getBoolean("open_device_service", true);

            inflateMode = sp.getString("inflate_mode", "default_inflate");

            enableSlideBack = sp.getBoolean("enable_slide_back", true);
            // The static is updated only on this branch. With no stored config, SlideBackConfig
            // keeps whatever value it had.
            SlideBackConfig.enabled = enableSlideBack;
        }
    }

    @Override
    protected String getPrefName() {
        // Must match the name hard-coded at every getSharedPreferences call in this class, or the
        // store and these direct reads would use different files.
        return "code_start_init_config";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 with an empty onMigrate means no migration step runs.
        return 0;
    }

    @Override
    protected void onMigrate(int currentVersion) {
    }

    public void saveAppSettings(AppSettings appSettings) {
        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Each write passes the same default the constructor reads with, keeping reads and writes
        // consistent.
        SettingsCleaner.putStringIfChanged(editor, "font_style", appSettings.fontSetting.fontStyle, "medium");
        SettingsCleaner.putIntIfChanged(editor, "font_size", appSettings.fontSetting.fontSize, 16);

        // A null launchSettings is treated as false.
        SettingsCleaner.putBooleanIfChanged(editor, "enable_main_queue_rescheduler",
                appSettings.launchSettings == null ? false : appSettings.launchSettings.mEnableMainQueueScheduler, false);

        SettingsCleaner.putBooleanIfChanged(editor, "open_device_service", appSettings.enableDeviceService, true);
        SettingsCleaner.putStringIfChanged(editor, "inflate_mode", appSettings.inflateMode, "default_inflate");
        SettingsCleaner.putBooleanIfChanged(editor, "enable_slide_back", appSettings.enableSlideBack, true);
        // Only slide-back is applied in memory right away. Font, rescheduler, device service and
        // inflate mode fields keep their loaded values until the next construction reads the file.
        enableSlideBack = appSettings.enableSlideBack;
        SlideBackConfig.enabled = enableSlideBack;

        editor.apply();
    }

    @Override
    public boolean hasStoredConfig() {
        return hasStoredConfig;
    }

    @Override
    public void saveFromAppData() {
        allowSettingsNotify = NotifySettingUtils.allowSettingsNotifyEnable;
        AppData appData = AppData.getInstance();
        // The push service is called without a null check, so it must already be registered.
        notifyEnabled = ServiceManager.getServiceOrNull(PushService.class).getNotifyEnableVarValue();
        uploadGcmTokenInterval = appData.uploadGcmTokenInterval;
        fetchDeeplink = appData.shouldFetchDeeplink();
        fetchFirebaseDynamicLink = appData.shouldFetchFirebaseDynamicLink();
        internalLanguage = LocaleProvider.getInstance().getLanguage();
        doubleVideoV410Style = appData.getDoubleVideoV410Style();
        uiStyleFeedImagePosition = appData.getUiStyleFeedImagePosition();
        videoEndingViewStyle = appData.getVideoEndingViewStyle();
        // lastVersionCode and appRegisterTime are copied into fields here but not written below.
        // Their keys change only through recordNewVersion.
        lastVersionCode = appData.getLastVersionCode();
        appRegisterTime = appData.appRegisterTime;
        appActiveCount = appData.appActiveCount;
        currentVersionActiveCount = appData.currentVersionActiveCount;
        updateMetabBadgeInterval = appData.updateMetabBadgeInterval;

        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        SettingsCleaner.putIntIfChanged(editor, "allow_settings_notify_enable", allowSettingsNotify, 1);
        SettingsCleaner.putBooleanIfChanged(editor, "fetch_deeplink", fetchDeeplink, true);
        SettingsCleaner.putBooleanIfChanged(editor, "fetch_firebase_dynamic_link", fetchFirebaseDynamicLink, true);
        // Written unconditionally, unlike most keys, so an empty language is stored as an empty
        // string rather than skipped.
        editor.putString("internal_language", internalLanguage);
        SettingsCleaner.putBooleanIfChanged(editor, "video_channel_v410_type", videoChannelV410Type, false);
        SettingsCleaner.putIntIfChanged(editor, "double_video_v410_style", doubleVideoV410Style, 7);
        SettingsCleaner.putIntIfChanged(editor, "ui_style_feed_image_position", uiStyleFeedImagePosition, 0);
        SettingsCleaner.putBooleanIfChanged(editor, "video_ending_view_style", videoEndingViewStyle, true);
        editor.putBoolean("notify_enabled", notifyEnabled);
        SettingsCleaner.putLongIfChanged(editor, "upload_gcm_token_interval", uploadGcmTokenInterval, 86400);
        editor.putLong("app_active_count", appActiveCount);
        editor.putLong("current_version_active_count", currentVersionActiveCount);
        // These two keys are deleted on every save.
        editor.remove("image_loader_type");
        editor.remove("splash_ad_time_gap");
        SettingsCleaner.putLongIfChanged(editor, "update_metab_badge_interval_forsp", updateMetabBadgeInterval, 1800);
        editor.apply();
    }

    public void applyToAppCore(AppData appData) {
        // This is the reverse of saveFromAppData. It seeds AppData, the push service and the
        // locale from the fields, so call it after construction.
        ServiceManager.getServiceOrNull(PushService.class).setNotifyEnableVarValue(notifyEnabled);
        appData.uploadGcmTokenInterval = uploadGcmTokenInterval;
        // Reflects the value loaded at construction. markAppShortcutShowed does not change this
        // field.
        appData.appShortcutShowed = appShortcutShowed;
        appData.fetchDeeplink = fetchDeeplink;
        appData.fetchFirebaseDynamicLink = fetchFirebaseDynamicLink;
        LocaleProvider.getInstance().setLanguage(internalLanguage);
        appData.doubleVideoV410Style = doubleVideoV410Style;
        appData.uiStyleFeedImagePosition = uiStyleFeedImagePosition;
        appData.videoEndingViewStyle = videoEndingViewStyle;
        appData.lastVersionCode = lastVersionCode;
        appData.appRegisterTime = appRegisterTime;
        appData.appActiveCount = appActiveCount;
        appData.currentVersionActiveCount = currentVersionActiveCount;
        appData.updateMetabBadgeInterval = updateMetabBadgeInterval;
        appData.enableMainQueueRescheduler = enableMainQueueRescheduler;
    }

    @Override
    public void setGlobalTimestamp(long timestamp) {
        globalTimestamp = timestamp;
    }

    @Override
    public void markAppShortcutShowed() {
        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only the file changes. appShortcutShowed stays as loaded until the next construction.
        editor.putBoolean("app_shortcut_showed", true);
        editor.apply();
    }

    @Override
    public void setNotifyEnabled(boolean enable) {
        this.notifyEnabled = enable;
        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("notify_enabled", this.notifyEnabled);
        editor.apply();
    }

    @Override
    public void recordNewVersion() {
        //lastVersionCode被打为-1的不再更新。
        if (lastVersionCode == -1) return;

        // The in-memory -1 means "already recorded this process", while the file gets the real
        // version code. For example, with a stored 300 and a current build of 310, the first call
        // writes 310 and sets the field to -1. A second call returns at once, and
        // getLastVersionCode returns -1 until the next construction reads 310.
        lastVersionCode = -1;
        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("last_version_code", AppConstants.APP_VERSION_CODE);
        editor.putLong("app_register_time", System.currentTimeMillis());
        // Resets the per-version launch counter together with the version stamp and register time.
        editor.putLong("current_version_active_count", 0);
        editor.apply();
    }

    @Override
    public void setCanReportFullyDrawn(boolean bool) {
        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Only the file is written. canReportFullyDrawn() still returns the value read at
        // construction.
        editor.putBoolean("can_report_fully_drawn", bool).apply();
    }

    @Override
    public boolean canReportFullyDrawn() {
        return canReportFullyDrawn;
    }

    @Override
    public void saveInternalLanguage() {
        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the locale provider's current language, not the internalLanguage field, so the
        // two can differ.
        editor.putString("internal_language", LocaleProvider.getInstance().getLanguage());
        editor.apply();
    }

    @Override
    public void clearLanguage() {
        internalLanguage = "";
        Context context = ArticleApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("code_start_init_config", Context.MODE_PRIVATE);
        // On the next construction the key is missing and reads as "", which then goes through the
        // supported-language check.
        sp.edit().remove("internal_language").apply();
    }

    @Override
    public int getLastVersionCode() {
        return lastVersionCode;
    }

    /**
     * The version code stored by the last launch (0 on a first launch, -1 once recorded here):
     * the startup preload counter is reset while it is below the preload limit.
     */
    @Override
    public int getRetryCount() {
        // Returns the same field as getLastVersionCode, including the -1 set by recordNewVersion.
        return lastVersionCode;
    }

    @Override
    public void applyToAppData(Object appData) {
        // Throws ClassCastException when given anything other than AppData. The same holds for
        // saveSettings with AppSettings.
        applyToAppCore((AppData) appData);
    }

    @Override
    public void saveSettings(Object appSettings) {
        saveAppSettings((AppSettings) appSettings);
    }

    @Override
    public int getAllowSettingsNotify() {
        return allowSettingsNotify;
    }

    @Override
    public String getInflateMode() {
        return inflateMode;
    }

    @Override
    public int getDoubleVideoV410Style() {
        return doubleVideoV410Style;
    }

    @Override
    public int getUiStyleFeedImagePosition() {
        return uiStyleFeedImagePosition;
    }

    @Override
    public boolean getVideoEndingViewStyle() {
        return videoEndingViewStyle;
    }

    /** The font size and style that the server settings gave. */
    public FontSettings getFontSettings() {
        return fontSettings;
    }

    @Override
    public String getInternalLanguage() {
        return internalLanguage;
    }
}
