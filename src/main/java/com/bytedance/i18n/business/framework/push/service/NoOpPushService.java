/*
 * PushService stub: each boolean query returns false and each other method returns without using
 * its arguments, so push always reports as disabled.
 */
package com.bytedance.i18n.business.framework.push.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push service that does nothing
 */
public class NoOpPushService implements PushService {
    @Override
    public void checkNotifyStatusState(Context context) {

    }

    @Override
    public boolean isSystemPushEnable(Context context) {
        return false;
    }

    @Override
    public boolean isAppPushEnable() {
        return false;
    }

    @Override
    public boolean isPushEnable(Context context) {
        return false;
    }

    @Override
    public void loadLocalData(SharedPreferences sp) {

    }

    /**
     * Writes nothing to the editor, and loadLocalData reads nothing, so no push state passes
     * through SharedPreferences.
     */
    @Override
    public void saveDataIntoLocal(SharedPreferences.Editor editor) {

    }

    /**
     * The value is discarded, so getNotifyEnableVarValue still returns false afterwards.
     */
    @Override
    public void setNotifyEnableVarValue(boolean notifyEnableVarValue) {

    }

    @Override
    public boolean getNotifyEnableVarValue() {
        return false;
    }

    @Override
    public boolean getDefaultPushStatus() {
        return false;
    }

    @Override
    public void notifyPushStatusChanged(Boolean enable) {

    }

    @Override
    public void handleSaveData(Context context) {

    }

    @Override
    public void saveNotifyStatusIntoSp(boolean enable) {

    }
}
