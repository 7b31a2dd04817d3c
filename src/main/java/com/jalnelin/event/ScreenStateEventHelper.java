/*
 * Records screen-on and screen-off times and reports them in batches. markScreenState appends the
 * current epoch second to a JSON-array string preference for either screen-up or screen-off times.
 * sendScreenLightEvent later reads both arrays, sends them with time-zone data and resets them.
 * Both paths run on a thread pool, are gated by the same PushSettingModel flag, and share sLock.
 */
package com.jalnelin.event;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.sdk.setting.PushSettingModel;
import com.ss.android.application.app.notify.statistic.PushEvents;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.kit.Logger;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class ScreenStateEventHelper {
    private static final String TAG = "ScreenStateEventHelper";
    /**
     * Guards the stored time lists; without it, a timestamp appended after the read but before
     * resetLightTimes would be wiped without being reported.
     */
    private static final Object sLock = new Object();

    public static void sendScreenLightEvent(final Context context) {
        try {
            // With the setting off nothing is queued, and any stored lists stay as they are.
            if (!PushSettingModel.getInstance().mEnableSendScreenStateEvent.getValue()) {
                return;
            }
            ThreadPools2.execute(new Runnable() {
                @Override
                public void run() {
                    doSendScreenLightEvent(context);
                }
            });
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    static void doSendScreenLightEvent(Context context) {
        try {
            PushEvents.UserScreenLightEvent screenLightEvent = new PushEvents.UserScreenLightEvent();
            TimeZone tz = Calendar.getInstance().getTimeZone();
            if (tz != null) {
                screenLightEvent.mTzName = tz.getID();
                // getOffset returns milliseconds, including daylight saving at this instant;
                // dividing by 1000 gives seconds, e.g. UTC+8 yields 28800.
                screenLightEvent.mTzOffset = tz.getOffset(System.currentTimeMillis()) / 1000;
            }
            screenLightEvent.mLogTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            synchronized (sLock) {
                PushDataSource pushDataSource = ServiceManager.getServiceOrNull(PushDataSource.class);
                screenLightEvent.mLightOffTime = pushDataSource.getLightOffTimePref().getStringValue();
                screenLightEvent.mLightUpTime = pushDataSource.getLightUpTimePref().getStringValue();
                StatisticSender.sendEvent(context, screenLightEvent);
                pushDataSource.resetLightTimes();
            }
            Logger.debug(TAG, "doSendScreenLightEvent == " + Thread.currentThread());
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    /**
     * 标记屏幕亮灭事件
     */
    public static void markScreenState(final boolean screenOn) {
        try {
            // With the setting off, no screen times are recorded.
            if (!PushSettingModel.getInstance().mEnableSendScreenStateEvent.getValue()) {
                return;
            }
            ThreadPools2.execute(new Runnable() {
                @Override
                public void run() {
                    addScreenLightTime(screenOn);
                }
            });
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    static void addScreenLightTime(boolean screen) {
        PushDataSource pushDataSource = ServiceManager.getServiceOrNull(PushDataSource.class);
        long lightTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // true selects the screen-up list, false the screen-off list.
        PrefStore.StringPref lightStringPref = screen ? pushDataSource.getLightUpTimePref() : pushDataSource.getLightOffTimePref();
        try {
            synchronized (sLock) {
                String origin = lightStringPref.getStringValue();
                // An empty preference starts a new array, e.g. origin "[100]" and lightTime 160
                // store "[100,160]". Malformed stored JSON throws here, is reported, and leaves
                // the preference unchanged.
                JSONArray lightJsonArray = TextUtils.isEmpty(origin) ? new JSONArray() : new JSONArray(origin);
                lightJsonArray.put(lightTime);
                lightStringPref.setStringValue(lightJsonArray.toString());
                Logger.debug(TAG, "origin == " + origin + "; screen == " + screen + "; lightTime == " + lightTime);
            }
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }
}
