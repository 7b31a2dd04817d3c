/*
 * Reports the device's next alarm-clock trigger time as a statistic, at most once per local
 * calendar day unless the alarm or the time zone changes. It reads the next alarm from
 * AlarmManager and compares it and the current zone ID and offset with the values AlarmPushModel
 * stored at the last report. If any differ, the last report fell on another day, or nothing was
 * reported yet, it sends a UserAlarmEvent and stores the new values. Any throwable is reported and
 * swallowed.
 */
package com.jalnelin.clock;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.push.service.AlarmTriggerUploader;
import com.bytedance.i18n.business.framework.push.service.ServerTimeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.notify.statistic.PushEvents;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AlarmPushConfig implements AlarmTriggerUploader {

    public final static String KEY_ALARM_TIME = "alarm_time";
    public final static String KEY_LOG_TIME = "log_time";
    public final static String KEY_TZ_OFFSET = "tz_offset";
    public final static String KEY_TZ_NAME = "tz_name";

    private final static String TAG = "AlarmPushConfig";

    @Override
    public void uploadAlarmTriggerTime(Context context) {
        if (null == context) {
            return;
        }
        try {
            AlarmPushModel model = AlarmPushModel.getInstance();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // getNextAlarmClock exists only from API 21, so older devices report nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
                // Null when no alarm clock is set; nothing is sent or stored then.
                if (alarmClockInfo != null) {
                    long alarmTimeUtcValueMillis = alarmClockInfo.getTriggerTime();

                    long nowUtcValue = System.currentTimeMillis();
                    String tzName = "";
                    // These defaults remain when the calendar has no time zone; the empty name
                    // then forces a report, but the event's zone fields stay unset.
                    int tzOffset = -1;

                    Calendar calendar = Calendar.getInstance();
                    TimeZone timeZone = calendar.getTimeZone();
                    if (timeZone != null) {
                        tzName = timeZone.getID();
                        // The offset includes daylight saving at this instant and is in seconds;
                        // for a UTC+8 zone, 28800000 ms / 1000 gives 28800.
                        tzOffset = timeZone.getOffset(System.currentTimeMillis())/1000;
                    }

                    long currentAlarmValueSp = model.mAlarmTime.getLongValue();
                    boolean shouldLogInfo = true;
                    long lastTimeSP = -1L;
                    // -1 is the stored default, so the first call always reports.
                    if (-1L != currentAlarmValueSp) {
                        lastTimeSP = model.mLogTime.getLongValue();
                        // Both dates are formatted in the device's default zone, so matching
                        // strings mean the same local day; a last log at 23:50 and a call at 00:10
                        // the next day differ and cause a new report.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String nowString = df.format(new Date());
                        String lastString = df.format(new Date(lastTimeSP));
                        if (lastString.equals(nowString)
                                && currentAlarmValueSp == alarmTimeUtcValueMillis
                                && !TextUtils.isEmpty(tzName)
                                && tzName.equals(model.mTzName.getStringValue())
                                && tzOffset == model.mTzOffset.getIntValue()) { // 只有一天上报一次
                            shouldLogInfo = false;
                        }
                    }

                    if (shouldLogInfo) {
                        PushEvents.UserAlarmEvent event = new PushEvents.UserAlarmEvent();
                        // Only the event's alarm time is shifted to server time; the stored alarm
                        // time stays in device-clock milliseconds, so the next comparison is
                        // against the raw trigger time.
                        event.mAlarmTime = TimeUnit.MILLISECONDS.toSeconds(
                                ServiceManager.getService(ServerTimeService.class).toServerTime(alarmTimeUtcValueMillis)
                        );
                        event.mLogTime = TimeUnit.MILLISECONDS.toSeconds(nowUtcValue);
                        if (timeZone != null) {
                            event.mTzName = tzName;
                            event.mTzOffset = tzOffset;
                        }
                        StatisticSender.send(context, event);
                        // The values are stored only after sending, and they are what the next
                        // call compares against.
                        model.mAlarmTime.setLongValue(alarmTimeUtcValueMillis);
                        model.mLogTime.setLongValue(nowUtcValue);
                        model.mTzName.setStringValue(tzName);
                        model.mTzOffset.setIntValue(tzOffset);
                    }
                }
            }
        } catch (Throwable t) {
            // Reported, not rethrown, so callers never see a failure.
            ThrowableReporter.reportThrowable(t);
        }
    }

    /**
     * Logs the given millisecond time as a Date and in HH:mm form in the device's default zone.
     */
    private void testLogTime(long alarmTimeValue) {
        Date date = new Date(alarmTimeValue);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String alarmTimeStr = simpleDateFormat.format(date);
        Logger.debug(TAG, "uploadAlarmTriggerTime: info getTriggerTime date = " + date);
        Logger.debug(TAG, "uploadAlarmTriggerTime: alarmTimeStr = " + alarmTimeStr);
    }

}
