/*
 * Persists the push-related subset of the server AppSettings in a preference store of its own,
 * named by PREF_NAME, and exposes each value as a public typed preference field with a default.
 * One lazily created instance is shared process-wide through getInstance. The constructor declares
 * every key and default, and fromAppSetting writes incoming values through a single bulk editor. A
 * field that is null in the incoming object leaves the stored value as it was, so a partial
 * payload overrides only what it carries.
 */
package com.jalnelin.sdk.setting;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.util.concurrent.TimeUnit;

public class PushSettingModel extends PrefStore {

    private static final String PREF_NAME = "push_setting_pref_name";
    private static final String TAG = "PushSettingModel";
    /**
     * Assigned once under the class lock in getInstance. It is volatile so a thread passing the
     * unlocked first check sees a fully constructed instance.
     */
    private static volatile PushSettingModel sInstance;

    public PrefStore.BooleanPref mEnableSendScreenStateEvent;

    public PrefStore.BooleanPref mShutPushOnStopService;

    public PrefStore.BooleanPref mAllowPushJobService;
    public PrefStore.BooleanPref mAllowPushDaemonMonitor;
    public PrefStore.BooleanPref mAllowOffAlive;
    public PrefStore.BooleanPref mAllowStartNotifyService;

    public PrefStore.BooleanPref mAllowInterceptWhenPushDisabled;

    /**
     * Both intervals are in seconds. The constructor defaults are 10800 (3 hours) for the sender
     * and 43200 (12 hours) for the token.
     */
    public PrefStore.IntPref mUpdateSenderIntervalTimeSecond;
    public PrefStore.IntPref mUpdateTokenIntervalTimeSecond;

    public PrefStore.BooleanPref mEnableFilterMutiPushReach;
    /**
     * Held in seconds; the default TimeUnit.MINUTES.toSeconds(3) evaluates to 180.
     */
    public PrefStore.LongPref mMutiPushReachFilterInterval;

    public PrefStore.BooleanPref mEnableNotDisturbUserAtNight;
    /**
     * Hour values with defaults of 24 for the night bound and 6 for the morning bound.
     */
    public PrefStore.IntPref mNotDisturbMinNightHourTime;
    public PrefStore.IntPref mNotDisturbMaxMorningHourTime;

    public PrefStore.BooleanPref mEnableClientTimeFix;


    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static PushSettingModel getInstance() {
        if (sInstance == null) {
            synchronized (PushSettingModel.class) {
                if (sInstance == null) {
                    sInstance = new PushSettingModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each boolean pref defaults to false except mAllowInterceptWhenPushDisabled, which defaults
     * to true. Keys are fixed strings, so renaming one would stop reading values saved under the
     * old key.
     */
    public PushSettingModel() {
        mEnableSendScreenStateEvent = new PrefStore.BooleanPref("push_setting_enable_send_screen_state_event", Boolean.FALSE);
        mShutPushOnStopService = new BooleanPref("push_setting_shut_push_onstop_service", Boolean.FALSE);

        mAllowPushJobService = new BooleanPref("push_setting_allow_job_schedule_alive", Boolean.FALSE);
        mAllowPushDaemonMonitor = new BooleanPref("push_setting_allow_push_daemon_alive", Boolean.FALSE);
        mAllowOffAlive = new BooleanPref("push_setting_allow_one_pixel_alive", Boolean.FALSE);
        mAllowStartNotifyService = new BooleanPref("push_setting_allow_start_notify_service", Boolean.FALSE);

        mAllowInterceptWhenPushDisabled = new BooleanPref("push_setting_allow_intercept_when_push_disabled", Boolean.TRUE);

        mUpdateSenderIntervalTimeSecond = new IntPref("push_setting_update_sender_interval", Integer.valueOf(10800));
        mUpdateTokenIntervalTimeSecond = new IntPref("push_setting_update_token_interval", Integer.valueOf(43200));

        mEnableFilterMutiPushReach = new BooleanPref("push_setting_enable_filter_muti_push_reach", Boolean.FALSE);
        mMutiPushReachFilterInterval = new LongPref("push_setting_muti_push_reach_filter_interval", Long.valueOf(TimeUnit.MINUTES.toSeconds(3)));

        mEnableNotDisturbUserAtNight = new BooleanPref("push_setting_enable_not_disturb_user_at_night", Boolean.FALSE);
        mNotDisturbMinNightHourTime = new IntPref("push_setting_not_disturb_min_night_hour_time", Integer.valueOf(24));
        mNotDisturbMaxMorningHourTime = new IntPref("push_setting_not_disturb_max_morning_hour_time", Integer.valueOf(6));

        mEnableClientTimeFix = new BooleanPref("push_setting_enable_client_time_fix", Boolean.FALSE);
    }

    /**
     * The setting argument must be non-null. It is dereferenced inside the bulk action, and the
     * resulting NullPointerException is caught and reported below rather than reaching the caller.
     */
    public void fromAppSetting(AppSettings setting) {
        try {
            // Every write goes through the one BulkEditor handed to run, so all changed keys are
            // written as a single bulk edit rather than one store operation per key.
            bulk(new BulkEditAction() {

                @Override
                public void run(BulkEditor editor) {
                    // Each incoming field is a boxed type, and null means the payload did not
                    // carry that key, so the stored value or its default stays. For example, a
                    // payload whose only non-null field is mEnableClientTimeFix = true changes
                    // only that pref.
                    if (setting.enableSendScreenStateEvent != null) {
                        mEnableSendScreenStateEvent.setBooleanValueInBulk(setting.enableSendScreenStateEvent, editor);
                    }

                    if (setting.mPushSdkShutPushOnStopService != null) {
                        mShutPushOnStopService.setBooleanValueInBulk(setting.mPushSdkShutPushOnStopService, editor);
                    }

                    if (setting.mPushSdkAllowPushJobService != null) {
                        mAllowPushJobService.setBooleanValueInBulk(setting.mPushSdkAllowPushJobService, editor);
                    }
                    if (setting.mPushSdkAllowPushDaemonMonitor != null) {
                        mAllowPushDaemonMonitor.setBooleanValueInBulk(setting.mPushSdkAllowPushDaemonMonitor, editor);
                    }
                    if (setting.mPushSdkAllowOffAlive != null) {
                        mAllowOffAlive.setBooleanValueInBulk(setting.mPushSdkAllowOffAlive, editor);
                    }
                    if (setting.mPushSdkAllowStartNotifyService != null) {
                        mAllowStartNotifyService.setBooleanValueInBulk(setting.mPushSdkAllowStartNotifyService, editor);
                    }

                    // The int and long prefs below follow the same null rule. A value present in
                    // the payload replaces the stored one as given, with no range check here.
                    if (setting.mPushSdkUpdateSenderIntervalTimeSecond != null) {
                        mUpdateSenderIntervalTimeSecond.setIntValueInBulk(setting.mPushSdkUpdateSenderIntervalTimeSecond, editor);
                    }
                    if (setting.mPushSdkUpdateTokenIntervalTimeSecond != null) {
                        mUpdateTokenIntervalTimeSecond.setIntValueInBulk(setting.mPushSdkUpdateTokenIntervalTimeSecond, editor);
                    }
                    if (setting.mPushSdkAllowInterceptWhenPushDisabled != null) {
                        mAllowInterceptWhenPushDisabled.setBooleanValueInBulk(setting.mPushSdkAllowInterceptWhenPushDisabled, editor);
                    }
                    if (setting.mEnableFilterMutiPushReach != null) {
                        mEnableFilterMutiPushReach.setBooleanValueInBulk(setting.mEnableFilterMutiPushReach, editor);
                    }


                    if (setting.mMutiPushReachFilterInterval != null) {
                        mMutiPushReachFilterInterval.setLongValueInBulk(setting.mMutiPushReachFilterInterval, editor);
                    }

                    if (setting.mEnableNotDisturbUserAtNight != null) {
                        mEnableNotDisturbUserAtNight.setBooleanValueInBulk(setting.mEnableNotDisturbUserAtNight, editor);
                    }
                    // The two hour bounds are written independently, so a payload can change one
                    // and keep the other's stored value.
                    if (setting.mNotDisturbMinNightHourTime != null) {
                        mNotDisturbMinNightHourTime.setIntValueInBulk(setting.mNotDisturbMinNightHourTime, editor);
                    }
                    if (setting.mNotDisturbMaxMorningHourTime != null) {
                        mNotDisturbMaxMorningHourTime.setIntValueInBulk(setting.mNotDisturbMaxMorningHourTime, editor);
                    }

                    if (setting.mEnableClientTimeFix != null) {
                        mEnableClientTimeFix.setBooleanValueInBulk(setting.mEnableClientTimeFix, editor);
                    }
                }
            });
        } catch (Throwable e) {
            // Any failure inside the bulk action is reported and swallowed, so this method never
            // throws to its caller.
            ThrowableReporter.reportThrowable(e);
        }
    }

    @Override
    protected String getPrefName() {
        // Names the backing store; a different name would read a different store and lose sight of
        // values saved under this one.
        return PREF_NAME;
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 together with the empty onMigrate means no migration step is defined for this
        // store.
        return 0;
    }

    @Override
    protected void onMigrate(int version) {

    }
}
