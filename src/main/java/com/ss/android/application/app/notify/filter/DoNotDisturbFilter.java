/*
 * During the configured night hours, and only when that setting is on, passes the message to
 * NotifyLimiter.applyNightLimit instead of dropping it; intercept always returns false. The
 * current hour comes from PushTimeService's clock, and the window bounds come from
 * PushSettingModel. Any exception is reported and the message passes unchanged.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;

import com.bytedance.i18n.business.framework.push.service.PushTimeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.sdk.setting.PushSettingModel;
import com.ss.android.application.app.notify.limit.NotifyLimiter;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.util.Calendar;

/**
 *   免打扰
 */
public class DoNotDisturbFilter implements MessageFilter {
    private static final String TAG = "DoNotDisturbFilter";

    @Override
    public boolean intercept(Context context, PushMessageModel messageModel) {
        if (!PushSettingModel.getInstance().mEnableNotDisturbUserAtNight.getValue()) return false;

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ServiceManager.getServiceOrNull(PushTimeService.class).getCurrentTimeMillis());
            int hourNow = calendar.get(Calendar.HOUR_OF_DAY);

            int minNightTime = PushSettingModel.getInstance().mNotDisturbMinNightHourTime.getValue();
            int maxMorningTime = PushSettingModel.getInstance().mNotDisturbMaxMorningHourTime.getValue();

            boolean isNight = isNight(hourNow, minNightTime, maxMorningTime);
            if (isNight) NotifyLimiter.applyNightLimit(messageModel);
        } catch (Throwable th) {
            ThrowableReporter.reportThrowable(th);
        }

        return false;
    }

    /**
     * Both bounds are inclusive hours of the day. With bounds 1 and 5, only hours 1 to 5 count as
     * night. With 22 and 6 the window wraps past midnight: hour 23 gives !(false && true), which
     * is night; hour 3 is also night; hour 12 gives !(true && true), which is not. Equal bounds
     * match only that one hour.
     */
    private boolean isNight(int hourNow, int minNightTime, int maxMorningTime) {
        if (minNightTime <= maxMorningTime) {
            return !(hourNow < minNightTime || hourNow > maxMorningTime);
        }
        // 时间段跨越午夜
        return !(hourNow < minNightTime && hourNow > maxMorningTime);
    }
}
