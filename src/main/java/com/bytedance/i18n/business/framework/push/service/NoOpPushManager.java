/*
 * PushDataSource that does no push work and keeps its values in its own PrefStore named
 * push_model_noop. Each pref getter returns the same field every time, and each field is created
 * once with its key and default value. The enter-launch pause delay is fixed at zero, settings
 * updates are ignored, and clearUserLightTimes resets both light-time strings to empty. The
 * migration version is zero and onMigrate is empty.
 */
package com.bytedance.i18n.business.framework.push.service;

import com.ss.android.framework.prefs.PrefStore;

/**
 * PushDataSource implementation that does nothing
 */
public class NoOpPushManager extends PrefStore implements PushDataSource {
    private final LongPref lastPushShowTime = new LongPref("push_model_last_push_show_time", -1L);
    private final IntPref detailBackStrategy = new IntPref("push_detail_back_strategy", 0);
    private final IntPref lastPushWindowEventSendMessageId = new IntPref("last_push_window_event_send_message_id", -1);
    /**
     * The light-up and light-off times are plain strings that default to empty, which is the value
     * clearUserLightTimes writes back.
     */
    private final StringPref userLightUpTimes = new StringPref("push_user_light_up_times", "");
    private final StringPref userLightOffTimes = new StringPref("push_user_light_off_times", "");
    private final BooleanPref enableSendToken = new BooleanPref("push_enable_send_token", true);
    private final BooleanPref enableSendGcmHeartBeat = new BooleanPref("push_enable_send_gcm_heart_beat", false);

    /**
     * Every pref getter returns a pref of this store's own file, which starts from the defaults
     * that PushSettings uses.
     */
    @Override
    public PrefStore.LongPref getLastPushShowTime() {
        return lastPushShowTime;
    }

    @Override
    public PrefStore.BooleanPref getEnableSendToken() {
        return enableSendToken;
    }

    @Override
    public PrefStore.BooleanPref getEnableSendGcmHeartBeat() {
        return enableSendGcmHeartBeat;
    }

    @Override
    public PrefStore.StringPref getUserLightUpTimes() {
        return userLightUpTimes;
    }

    @Override
    public PrefStore.StringPref getUserLightOffTimes() {
        return userLightOffTimes;
    }

    @Override
    public PrefStore.IntPref getDetailBackStrategy() {
        return detailBackStrategy;
    }

    @Override
    public PrefStore.IntPref getLastPushWindowEventSendMessageId() {
        return lastPushWindowEventSendMessageId;
    }

    @Override
    public long getEnterLaunchPauseDelayTime() {
        // Fixed at zero, so callers get no pause delay from this source.
        return 0;
    }

    @Override
    public void onSettingsUpdated(Object setting) {
        // no op
    }

    @Override
    public void clearUserLightTimes() {
        // Writes empty strings, the same values both prefs default to, clearing the off times
        // first and then the up times.
        userLightOffTimes.setStringValue("");
        userLightUpTimes.setStringValue("");
    }

    @Override
    protected void onMigrate(int currentVersion) {
    }

    /**
     * onMigrate does nothing, so no stored data is changed whatever version is passed.
     */
    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    /**
     * Keep this name stable, because it identifies the file that every pref field belongs to.
     */
    @Override
    protected String getPrefName() {
        return "push_model_noop";
    }
}
