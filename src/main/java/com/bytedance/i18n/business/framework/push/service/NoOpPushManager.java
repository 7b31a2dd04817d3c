package com.bytedance.i18n.business.framework.push.service;

import com.ss.android.framework.prefs.PrefStore;

/**
 * PushDataSource implementation that does nothing
 */
public class NoOpPushManager implements PushDataSource {

    /**
     * Every pref getter returns null, so callers must null-check before reading or writing a pref.
     */
    @Override
    public PrefStore.LongPref getLastPushShowTime() {
        return null;
    }

    @Override
    public PrefStore.BooleanPref getEnableSendToken() {
        return null;
    }

    @Override
    public PrefStore.BooleanPref getEnableSendGcmHeartBeat() {
        return null;
    }

    @Override
    public PrefStore.StringPref getUserLightUpTimes() {
        return null;
    }

    @Override
    public PrefStore.StringPref getUserLightOffTimes() {
        return null;
    }

    @Override
    public PrefStore.IntPref getDetailBackStrategy() {
        return null;
    }

    @Override
    public PrefStore.IntPref getLastPushWindowEventSendMessageId() {
        return null;
    }

    /**
     * The timestamp is always 0.
     */
    @Override
    public long getEnterLaunchPauseDelayTime() {
        return 0;
    }

    @Override
    public void onSettingsUpdated(Object setting) {
        // no op
    }

    @Override
    public void clearUserLightTimes() {
        // no op
    }
}
