/*
 * Keeps push-related preferences in a preference store named push_model and exposes them through
 * the PushDataSource interface. The constructor creates each typed preference with its key and
 * default, so every field is ready before any getter runs. Settings updates arrive through
 * onSettingsUpdated, which copies three values from AppSettings in one bulk edit.
 * clearUserLightTimes resets both light-time strings together in the same way. The migration
 * version is 0, and onMigrate has no body.
 */
package com.ss.android.application.app.notify.model;

import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;

public class PushSettings extends PrefStore implements PushDataSource {
    public LongPref lastPushShowTime;
    public IntPref detailBackStrategy;
    public IntPref lastPushWindowEventSendMessageId;
    public StringPref userLightUpTimes;
    public StringPref userLightOffTimes;
    public BooleanPref lastTokenRegisterSuccess;
    public BooleanPref enableSendToken;
    public BooleanPref enableSendGcmHeartBeat;
    public LongPref enterLaunchPauseDelayTime;

    public PushSettings() {
        lastPushShowTime = new LongPref("push_model_last_push_show_time", -1L);
        detailBackStrategy = new IntPref("push_detail_back_strategy", 0);
        lastPushWindowEventSendMessageId = new IntPref("last_push_window_event_send_message_id", -1);
        userLightUpTimes = new StringPref("push_user_light_up_times", "");
        userLightOffTimes = new StringPref("push_user_light_off_times", "");
        lastTokenRegisterSuccess = new BooleanPref("last_token_register_success", false);
        // Token sending starts enabled and the GCM heartbeat starts disabled until a value is
        // stored.
        enableSendToken = new BooleanPref("push_enable_send_token", true);
        enableSendGcmHeartBeat = new BooleanPref("push_enable_send_gcm_heart_beat", false);
        enterLaunchPauseDelayTime = new LongPref("push_enter_launch_pause_delay_time", 0L);
    }

    @Override
    public void clearUserLightTimes() {
        // Both strings are written back to their default in one bulk edit, so they are cleared
        // together.
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                userLightOffTimes.setValueInBulk("", editor);
                userLightUpTimes.setValueInBulk("", editor);
            }
        });
    }

    @Override
    public long getEnterLaunchPauseDelayTime() {
        return enterLaunchPauseDelayTime.getValue();
    }

    @Override
    public LongPref getLastPushShowTime() {
        return lastPushShowTime;
    }

    @Override
    public BooleanPref getEnableSendToken() {
        return enableSendToken;
    }

    @Override
    public BooleanPref getEnableSendGcmHeartBeat() {
        return enableSendGcmHeartBeat;
    }


    @Override
    public StringPref getUserLightOffTimes() {
        return userLightOffTimes;
    }

    @Override
    public StringPref getUserLightUpTimes() {
        return userLightUpTimes;
    }

    /**
     * Copies values from the latest AppSettings in one bulk edit. A null launch pause delay leaves
     * the stored value as it is, and any error inside the edit is reported instead of thrown.
     */
    public   void updateFromConfig (final AppSettings settings) {


        try {
            bulk(new BulkEditAction() {
                @Override
                public void run(BulkEditor editor) {
                    detailBackStrategy.setValueInBulk(settings.pushDetailBackStrategy, editor);
                    // Skipped when null, so the previously stored delay stays.
                    if (settings.mEnterLaunchPauseDelayTime != null) {
                        enterLaunchPauseDelayTime.setValueInBulk(settings.mEnterLaunchPauseDelayTime, editor);
                    }
                    enableSendGcmHeartBeat.setValueInBulk(settings.mPushEnableSendGcmHeartBeat, editor);
                }
            });
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }

    }

    @Override
    public void onSettingsUpdated(Object weboldSetting) {
        // The argument must be an AppSettings, because the cast runs before updateFromConfig's try
        // block.
        updateFromConfig((AppSettings) weboldSetting);
    }

    @Override
    public IntPref getDetailBackStrategy() {
        return detailBackStrategy;
    }

    @Override
    public IntPref getLastPushWindowEventSendMessageId() {
        return lastPushWindowEventSendMessageId;
    }

    @Override
    protected void onMigrate(int currentVersion) {

    }

    /**
     * onMigrate has no body, so no stored values are changed by migration here.
     */
    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "push_model";
    }
}
