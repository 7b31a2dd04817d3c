/*
 * Fans each config callback it receives out to every listener registered through
 * addAppLogConfigUpdateListener, so one service implementation can feed many listeners.
 * Registration and dispatch share one set, and handleConfigUpdate reaches only listeners that also
 * implement the handler interface.
 */
package com.jalnelin.sdk.util;

import com.bytedance.i18n.business.framework.push.service.AppLogListenerService;
import com.ss.android.common.applog.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class AppLogListener implements AppLogListenerService {
    /**
     * A HashSet keeps a listener added twice only once and gives no dispatch order; adding a
     * listener from inside a callback while a loop below iterates would make the iteration throw
     * ConcurrentModificationException.
     */
    private Set<AppLog.ConfigUpdateListener> mConfigUpdateListenerList = new HashSet<>();

    @Override
    public void addAppLogConfigUpdateListener(AppLog.ConfigUpdateListener listener) {
        this.mConfigUpdateListenerList.add(listener);
    }

    @Override
    public void onConfigUpdate() {
        // There is no try here, so an exception from one listener skips the remaining ones and
        // reaches the caller.
        for (AppLog.ConfigUpdateListener mConfigUpdateListener : this.mConfigUpdateListenerList) {
            mConfigUpdateListener.onConfigUpdate();
        }
    }

    @Override
    public void onRemoteConfigUpdate(boolean isSucceed) {
        for (AppLog.ConfigUpdateListener mConfigUpdateListener : this.mConfigUpdateListenerList) {
            mConfigUpdateListener.onRemoteConfigUpdate(isSucceed);
        }
    }

    @Override
    public void handleConfigUpdate(JSONObject localSetting) {
        for (AppLog.ConfigUpdateListener mConfigUpdateListener : this.mConfigUpdateListenerList) {
            try {
                // Failures are caught and reported per listener, so later listeners still run.
                if (mConfigUpdateListener instanceof AppLog.ConfigUpdateHandler) {
                    ((AppLog.ConfigUpdateHandler) mConfigUpdateListener).handleConfigUpdate(localSetting);
                }
            } catch (Exception e2) {
                ThrowableReporter.reportThrowable(e2);
            }
        }
    }
}
