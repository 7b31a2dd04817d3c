/*
 * Drops delayed-show pushes that the user would not see: those recorded with the screen off, and
 * those recorded with the screen on while the app is not in the foreground. All other messages
 * pass. A dropped message is reported through PushClickReporter with -100 if the screen was on and
 * -1 if it was off.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;

import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.framework.page.ForegroundMonitor;

public class ScreenWakeFilter implements MessageFilter {

    @Override
    public boolean intercept(Context context, PushMessageModel message) {
        return filterDelayed(message);
    }

    private boolean filterDelayed(PushMessageModel message) {
        if (message == null) {
            return false;
        }
        boolean screenOn = message.wasScreenOn;
        if (shouldSkip(message)) {
            ServiceManager.getServiceOrNull(PushClickReporter.class).report(screenOn ? -100L : -1L, false);
            return true;
        }
        return false;
    }

    private boolean shouldSkip(PushMessageModel message) {
        if (!message.isFromDelayShow()) {
            return false;
        } else {
            if (!message.wasScreenOn) {
                return true;
            } else {
                return !ForegroundMonitor.getInstance().isForeground();
            }
        }
    }
}
