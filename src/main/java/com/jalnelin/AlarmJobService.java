/*
 * Counts wake-ups delivered to this started service, keeps the counters in JobModel, and reports
 * them now and then as statistics events. Each start adds one to a lifetime counter and to a
 * counter for the current window. Once the time since the window began exceeds getInterval, the
 * window's count and duration go out as an AlarmWakeUpEvent and its v3 form, and the window
 * restarts. Every start then passes the lifetime count to PushActiveNotifier.
 */
package com.jalnelin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.i18n.business.framework.legacy.service.lifecycle.AppLifecycleService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingService;
import com.bytedance.i18n.business.framework.legacy.service.statistic.AppStatisticService;
import com.bytedance.i18n.business.framework.push.service.PushActiveNotifier;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

public class AlarmJobService extends Service {
    private static final String TEST_TAG = "MY_TEST";

    @Override public void onCreate() {
        super.onCreate();
        Logger.i(TEST_TAG, "AlarmJobService onCreate");
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        JobModel jobModel = JobModel.getInstance();

        // Lifetime wake counter: it only grows here and is what the active notifier receives,
        // unlike wakeTimes, which restarts with each reporting window.
        int alarmEventWakeTimes = jobModel.mAlarmEventWakeTimes.getValue().intValue() + 1;
        int wakeTimes = jobModel.mAlarmWakeTimes.getValue();
        long firstWakeTime = jobModel.mAlarmFirstWakeTime.getValue();
        wakeTimes = wakeTimes + 1;
        long now = System.currentTimeMillis();
        // Zero means no window has started yet. Example with a 4-minute interval: the window began
        // at 10:00 with 3 stored wakes; a start at 10:05 gives wakeTimes 4 and a duration of 5
        // minutes, so the event is sent and the window restarts at 10:05 with a count of 0.
        if (firstWakeTime != 0) {
            long duration = now - firstWakeTime;
            if (duration > getInterval()) {
                // Any failure while initialising or sending is swallowed, so the window below is
                // reset even when no event went out.
                try {
                    AppLog.init(this);
                    AppLifecycleService app = ServiceManager.getServiceOrNull(AppLifecycleService.class);
                    app.onResume(this);

                    AppStatisticService service = ServiceManager.getServiceOrNull(AppStatisticService.class);
                    service.flush(this);
                    AlarmWakeUpEvent event = new AlarmWakeUpEvent();
                    event.mWakeDuration = duration;
                    event.mWakeTimes = wakeTimes;
                    StatisticSender.send(this, event);
                    // The same data is sent twice: the legacy event and its v3 WakeUpEvent form,
                    // tagged with this class name.
                    StatisticSender.send(this, event.toV3(new EventParamHelper(AlarmJobService.class.getName())));
                    Logger.d(TEST_TAG, "send event success");
                } catch (Throwable ex) {
                    // ignore me
                }
                Logger.d(TEST_TAG, "first wake time-->" + firstWakeTime + ", wakeTimes-->" + wakeTimes);
                firstWakeTime = now;
                wakeTimes = 0;
            }
        } else {
            // First wake-up with no window: the window starts now and the count stays at 1.
            firstWakeTime = now;
        }
        jobModel.saveAlarmWakeUpParams(firstWakeTime, wakeTimes, alarmEventWakeTimes);
        PushActiveNotifier appActiveNotifier = ServiceManager.getServiceOrNull(PushActiveNotifier.class);
        appActiveNotifier.sendAppActiveEvent(this, "From AlarmManager", alarmEventWakeTimes);

        Logger.i(TEST_TAG, "AlarmJobService refreshCategories alarmEventWakeTimes == " + alarmEventWakeTimes);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until another start intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Start-only service; binding is not supported.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Legacy-format wake-up event; its fields serialize under the names given in SerializedName.
     */
    static class AlarmWakeUpEvent extends StatisticEvent {
        @SerializedName("Wake Times")
        public int mWakeTimes;

        @SerializedName("Wake Duration")
        public long mWakeDuration;

        @Override public String getTagName() {
            return "Alarm Wake Up";
        }

        /**
         * Copies count and duration into a WakeUpEventV3 marked as an alarm wake-up and links it
         * back to this event as its origin.
         */
        @Override public StatisticEvent2 toV3(EventParamHelper helper) {
            WakeUpEventV3 wakeUpEvent = new WakeUpEventV3();
            wakeUpEvent.mWakeTimes = mWakeTimes;
            wakeUpEvent.mWakeDuration = mWakeDuration;
            wakeUpEvent.mWakeTypes = WakeUpEventV3.WAKE_TYPE_ALARM;
            wakeUpEvent.mOriginEvent = this;
            return wakeUpEvent;
        }
    }

    public static class WakeUpEventV3 extends StatisticEvent2 {
        public static final String WAKE_TYPE_ALARM = "Alarm";
        public static final String WAKE_TYPE_SYNC = "Sync";
        public static final String WAKE_TYPE_GCM = "Gcm";

        @SerializedName("wake_duration")
        public long mWakeDuration;

        @SerializedName("wake_types")
        public String mWakeTypes;

        @SerializedName("wake_times")
        public int mWakeTimes;

        @Override public String getTagName() {
            return "wake_up";
        }
    }

    /**
     * Reporting window length: 4 minutes only when both the setting service and the feature flag
     * are enabled, otherwise JobModel.WAKE_INTERVAL_SECONDS converted to milliseconds.
     */
    private long getInterval() {
        SettingService settingService = ServiceManager.getServiceOrNull(SettingService.class);
        if (settingService.isEnabled()) {
            FeatureFlags service = ServiceManager.getServiceOrNull(FeatureFlags.class);
            if (service.get()) {
                return TimeUnit.MINUTES.toMillis(4);
            }
        }
        return TimeUnit.SECONDS.toMillis(JobModel.WAKE_INTERVAL_SECONDS);
    }
}
