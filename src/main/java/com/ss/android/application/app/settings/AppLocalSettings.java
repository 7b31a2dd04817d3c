/*
 * Holds one shared set of local values saved under the preference name "app_local_setting_model":
 * first-run flags, notification toggles, timestamps, counters and two Gson-serialized objects. The
 * constructor binds each public field to a key and a default value. Callers read and write those
 * fields directly; the last notification count and the gender id also have accessor methods. The
 * migration version is 0 and onMigrate does nothing, so stored keys are used as they are.
 */
package com.ss.android.application.app.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.notification.NotificationCount;
import com.ss.android.application.article.video.duration.WatchDurationRecord;
import com.ss.android.framework.prefs.PrefStore;

public class AppLocalSettings extends PrefStore {
    public BooleanPref firstStreamRequest;
    public BooleanPref firstStreamRequestParam;
    public BooleanPref firstStreamEvent;
    public BooleanPref firstGcmTokenSend;
    public BooleanPref deferredAppLinkReported;
    public LongPref lastShrinkDbTime;
    public BooleanPref showNotificationLike;
    public BooleanPref showNotificationComment;
    public BooleanPref showNotificationViewCount;
    public BooleanPref showNotificationIncome;
    public BooleanPref showNotificationInviteIncome;
    public IntPref showLanguageDialog;

    public LongPref lastShrinkNrDbTime;

    public IntPref userGenderId;
    public LongPref lastDiscoverTipShowTime;
    public LongPref lastEnterAppTime;
    public IntPref followRequestCount;

    public BooleanPref gdprLocationAllowed;
    public BooleanPref hasShownUserInfoCollectionDialog;

    public StringPref lastStreamCardType;
    public BooleanPref shownAutoPlayVideoTips;
    public BooleanPref forceShownAutoPlayVideoTips;
    public BooleanPref shownVideoMuteTips;

    public BooleanPref firstSendStreamMonitorRequest;
    public LongPref adLastShowTime;

    public BooleanPref hasCheckedAppList;

    public GsonPref<WatchDurationRecord> watchVideoDuration;

    private GsonPref<NotificationCount> lastNotificationCount;

    /**
     * The instance is created when the class is first initialized, and the constructor calls
     * AppData.getInstance(), so AppData must be usable by the first time any code touches
     * AppLocalSettings.
     */
    private static AppLocalSettings instance = new AppLocalSettings();

    private AppLocalSettings() {
        // The four "is_first_*" defaults take the value of isFirstLaunch() at construction time:
        // true on a first launch, false otherwise.
        firstStreamRequest = new BooleanPref("is_first_stream_request", AppData.getInstance().isFirstLaunch(), true);
        firstStreamRequestParam = new BooleanPref("is_first_stream_request_param", AppData.getInstance().isFirstLaunch(), true);
        firstStreamEvent = new BooleanPref("is_first_stream_event", AppData.getInstance().isFirstLaunch(), true);
        firstGcmTokenSend = new BooleanPref("is_first_gcm_token_send", AppData.getInstance().isFirstLaunch(), true);
        // This default is the inverse of the first-launch flag. On a later launch it defaults to
        // true, so a missing key is treated as already reported.
        deferredAppLinkReported = new BooleanPref("did_report_deferred_app_link", !(AppData.getInstance().isFirstLaunch()), true);
        lastShrinkDbTime = new LongPref("last_shrink_db_time", 0L);
        showNotificationLike = new BooleanPref("show_settings_notification_like", true);
        showNotificationComment = new BooleanPref("show_settings_notification_comment", true);
        showNotificationViewCount = new BooleanPref("show_settings_notification_view_count", true);
        showNotificationIncome = new BooleanPref("show_settings_notification_income", true);
        showNotificationInviteIncome = new BooleanPref("show_settings_notification_invite_income", true);
        showLanguageDialog = new IntPref("show_settings_show_language_dialog", 0);
        lastShrinkNrDbTime = new LongPref("last_shrink_nr_db_time", 0L);

        userGenderId = new IntPref("user_gender_id", 0);
        lastDiscoverTipShowTime = new LongPref("last_discover_tip_show_time", 0L);
        lastEnterAppTime = new LongPref("last_enter_app_time", 0L);
        followRequestCount = new IntPref("follow_request_count", 0);
        gdprLocationAllowed = new BooleanPref("gdpr_location_allowed", true);
        hasShownUserInfoCollectionDialog = new BooleanPref("has_shown_user_info_collection_dialog", false);
        lastStreamCardType = new StringPref("last_stream_card_type", "");

        shownAutoPlayVideoTips = new BooleanPref("shown_auto_play_video_tips", false);
        forceShownAutoPlayVideoTips = new BooleanPref("force_shown_auto_play_video_tips_in_debug", false);
        shownVideoMuteTips = new BooleanPref("shown_video_mute_tips", false);
        firstSendStreamMonitorRequest = new BooleanPref("is_first_send_stream_monitor_request", true);
        adLastShowTime = new LongPref("ad_last_show_time", 0L);

        hasCheckedAppList = new BooleanPref("has_checked_app_list", false);

        // The default is a fresh WatchDurationRecord. The anonymous TypeToken subclass keeps the
        // generic type for Gson, and the Lazy wrapper builds it only when create() is called.
        watchVideoDuration = new GsonPref<>("watch_video_duration", new WatchDurationRecord(), new Lazy<TypeToken<WatchDurationRecord>>() {
            @Override
            protected TypeToken<WatchDurationRecord> create() {
                return new TypeToken<WatchDurationRecord>() {
                };
            }
        });
        lastNotificationCount = new GsonPref<>("last_notification_count", new NotificationCount(), new Lazy<TypeToken<NotificationCount>>() {
            @Override
            protected TypeToken<NotificationCount> create() {
                return new TypeToken<NotificationCount>() {
                };
            }
        });
    }

    public static AppLocalSettings getInstance() {
        return instance;
    }

    /**
     * Returns null only when the pref field is unset. Otherwise it returns whatever the pref
     * holds.
     */
    public NotificationCount getLastNotification() {
        if (lastNotificationCount != null)
            return lastNotificationCount.getValue();
        else
            return null;
    }

    /**
     * When the pref field is unset, the value is dropped without any error.
     */
    public void setLastNotification(NotificationCount notificationCount) {
        if (lastNotificationCount != null)
            lastNotificationCount.setValue(notificationCount);
    }

    public int getUserGenderId() {
        return userGenderId.getIntValue();
    }

    /**
     * Compares against the stored id and does not save the new one. For example, with the default
     * 0 stored, newGender 2 gives true and newGender 0 gives false.
     */
    public boolean hasGenderChanged(int newGender) {
        return newGender != userGenderId.getIntValue();
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "app_local_setting_model";
    }

    @Override
    protected void onMigrate(int oldVersion) {

    }
}
