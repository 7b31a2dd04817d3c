/*
 * Keeps push and background-job settings and counters as typed preferences in one store, shared
 * through a single instance built when the class loads. Remote settings come in through
 * fromAppSetting. It writes changed intervals and flags in one bulk edit, then reads the change
 * flags to reschedule the heartbeat, token-refresh and local pull jobs and to report local pull
 * status. The save methods and clearActiveEventParams write the wake-up, alarm, sync adapter and
 * launch counters in groups, each as one bulk edit. The local pull fields track when the next pull
 * is due.
 */
package com.jalnelin.job;

import com.bytedance.i18n.business.framework.push.service.LaunchTimesProvider;
import com.bytedance.i18n.business.framework.push.service.PushJobService;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.task.LocalPullTask;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Also serves as the LaunchTimesProvider, handing out the launch counter that
 * clearActiveEventParams resets.
 */
public class JobModel extends PrefStore implements LaunchTimesProvider {

    static final String TAG = JobModel.class.getSimpleName();

    private static final String TEST_TAG = "MY_TEST";

    // Declared before sInstance so the instance's pref defaults see the initialized values
    public static final long DEFAULT_NEXT_LOCAL_PULL_DURATION = TimeUnit.MINUTES.toSeconds(30);

    /**
     * Thirty minutes in seconds, 1800, used as the default of the local pull retry interval pref.
     */
    public static final long DEFAULT_RETRY_INTERVAL = TimeUnit.MINUTES.toSeconds(30);

    /** Period of the sync adapter's wake-up until the settings give another (sync_wake_interval). */
    public static final long DEFAULT_SYNC_WAKE_INTERVAL = TimeUnit.HOURS.toSeconds(1);

    /** Least time between two wake reports of the sync adapter. */
    public static final long DEFAULT_SYNC_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(1);

    /** Least time between two wake reports of the alarm service. */
    public static final long WAKE_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(1);

    /** Period of the repeating wake-up alarm. */
    public static final long alarmWakeUpIntervalSeconds = TimeUnit.MINUTES.toSeconds(30);

    /** Least time between two app-active reports. */
    public static final long activeEventIntervalSeconds = TimeUnit.HOURS.toSeconds(1);

    /**
     * Built during class initialization, right after the non-constant defaults above, so prefs
     * such as next_local_pull_duration get 1800 as their default rather than 0.
     */
    private static JobModel sInstance = new JobModel();

    /**
     * Returns the one shared instance. There is no lazy creation or locking because the instance
     * already exists once the class is initialized.
     */
    public static JobModel getInstance() {
        return sInstance;
    }

    /**
     * 心跳检测，数据清理等相关配置
     */
    // 清理缓存配置
    public BooleanPref mCleanCacheInShortDelay = new BooleanPref("clean_cache_in_short_delay", false);

    /**
     * Lifetime wake counters, stored together by saveWakeUpParams. clearActiveEventParams does not
     * reset them.
     */
    public LongPref mFirstWakeTime = new LongPref("first_wake_time", 0L);
    public IntPref mWakeTimes = new IntPref("wake_times", 0);
    // gcm 相关
    public LongPref mFirstRouseTime = new LongPref("first_rouse_time", 0L);
    /**
     * Holds -1 through DEFAULT_GCM_WAKE_JOB_INTERVAL until fromAppSetting stores an interval from
     * the settings.
     */
    public IntPref mGcmWakeJobIntervalSeconds = new IntPref("gcm_wake_job_interval", DEFAULT_GCM_WAKE_JOB_INTERVAL);
    public IntPref mRefreshTokenJobIntervalSeconds = new IntPref("refresh_token_job_interval", DEFAULT_REFRESH_TOKEN_JOB_INTERVAL);
    /**
     * Set by fromAppSetting when it stores a new heartbeat interval. fromAppSetting then
     * reschedules the heartbeat job but never clears this flag itself.
     */
    public BooleanPref mGcmWakeJobIntervalChanged = new BooleanPref("gcm_wake_job_interval_changed", false);
    public BooleanPref mRefreshTokenJobIntervalChanged = new BooleanPref("refresh_token_job_interval_changed", false);
    public LongPref mLastUploadTokenTime = new LongPref("last_upload_token_time", 0L);
    // notify控制
    public BooleanPref mNotifyEnabled = new BooleanPref("notify_enabled", ServiceManager.getServiceOrNull(PushService.class).getDefaultPushStatus());
    /**
     * Time until the next local pull, in seconds judging by its default of 1800. clearPullParams
     * resets it to the current default interval pref.
     */
    public LongPref mNextLocalPullDuration = new LongPref("next_local_pull_duration", DEFAULT_NEXT_LOCAL_PULL_DURATION);
    /**
     * Set to -1 by clearPullParams.
     */
    public LongPref mLastLocalPullTime = new LongPref("curr_local_pull_time", 0L);
    public LongPref mLastPushReceiveTime = new LongPref("last_push_receive_time", 0L);
    public LongPref mLastLocalPushReceiveTime = new LongPref("last_local_push_receive_time", 0L);
    public IntPref mEnableShowMessage = new IntPref("local_push_enable_show", 1);
    /**
     * Wall-clock milliseconds, stamped by clearPullParams.
     */
    public LongPref mFirstLastPushInitTime = new LongPref("first_local_push_init_time", 0L);


    public BooleanPref mEnableLocalPull = new BooleanPref("enable_local_push", false);
    public BooleanPref mEnableLocalPullChanged = new BooleanPref("enable_local_push_changed", false);
    public LongPref mDefaultLocalPullInterval = new LongPref("default_local_push_interval", DEFAULT_NEXT_LOCAL_PULL_DURATION);
    public LongPref mDefaultRetryInterval = new LongPref("default_retry_interval", DEFAULT_RETRY_INTERVAL);
    public BooleanPref mDefaultLocalPullIntervalChanged = new BooleanPref("default_local_push_interval_chaned", false);
    public BooleanPref mDefaultRetryIntervalChanged = new BooleanPref("default_retry_interval_changed", false);
    public IntPref mLocalPushDebugDivisor = new IntPref("local_push_debug_divisor", 10);


    @Override
    protected String getPrefName() {
        return "Jobs";
    }

    @Override
    protected void onMigrate(int currMigrationVersion) {
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    public void saveWakeUpParams(final long firstWakeTime, final int wakeTimes) {
        // Both values go into one bulk edit, so the first wake time and the count are stored
        // together.
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                mFirstWakeTime.setLongValueInBulk(firstWakeTime, editor);
                mWakeTimes.setIntValueInBulk(wakeTimes, editor);
            }
        });
    }

    /**
     * Same as the two-argument form, plus the GCM event counter, which clearActiveEventParams
     * later sets back to zero.
     */
    public void saveWakeUpParams(final long firstWakeTime, final int wakeTimes,
            final int gcmWakeUpTimes) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                mFirstWakeTime.setLongValueInBulk(firstWakeTime, editor);
                mWakeTimes.setIntValueInBulk(wakeTimes, editor);
                mGcmEventWakeTimes.setIntValueInBulk(gcmWakeUpTimes, editor);
            }
        });
    }

    /**
     * Anything thrown, from the bulk edit or from the job services, is caught and reported, so a
     * bad settings object never escapes this method.
     */
    public void fromAppSetting(final AppSettings setting) {
        try {
            bulk(new BulkEditAction() {
                @Override
                public void run(BulkEditor editor) {
                    // Each setting is applied only when present and different from the stored
                    // value, so sending the same settings again sets no flag and schedules
                    // nothing. For example, a stored -1 and a setting of 3600 writes 3600 and
                    // marks the interval changed.
                    if (setting.gcmWakeJobInterval != null && !setting.gcmWakeJobInterval.equals(mGcmWakeJobIntervalSeconds.getIntValue())) {
                        mGcmWakeJobIntervalSeconds.setIntValueInBulk(setting.gcmWakeJobInterval, editor);
                        mGcmWakeJobIntervalChanged.setBooleanValueInBulk(true, editor);
                        Logger.d(TAG, "mGcmWakeJobInterval changed true");
                    }

                    if (setting.refreshTokenJobInterval != null && !setting.refreshTokenJobInterval.equals(mRefreshTokenJobIntervalSeconds.getIntValue())) {
                        mRefreshTokenJobIntervalSeconds.setIntValueInBulk(setting.refreshTokenJobInterval, editor);
                        mRefreshTokenJobIntervalChanged.setBooleanValueInBulk(true, editor);
                        Logger.d(TAG, "mRefreshTokenJobInterval changed true");
                    }


                    // Local pull changes are logged under TEST_TAG, not TAG.
                    if (setting.enableLocalPush != null && !setting.enableLocalPush.equals(mEnableLocalPull.getBooleanValue())) {
                        mEnableLocalPull.setBooleanValueInBulk(setting.enableLocalPush, editor);
                        mEnableLocalPullChanged.setBooleanValueInBulk(true, editor);
                        Logger.d(TEST_TAG, "mEnableLocalPull changed " + setting.enableLocalPush);
                    }

                    if (setting.defaultLocalPushInterval != null && !setting.defaultLocalPushInterval.equals(mDefaultLocalPullInterval.getLongValue())) {
                        mDefaultLocalPullInterval.setLongValueInBulk(setting.defaultLocalPushInterval, editor);
                        mDefaultLocalPullIntervalChanged.setBooleanValueInBulk(true, editor);
                        Logger.d(TEST_TAG, "mDefaultLocalPullInterval changed " + setting.defaultLocalPushInterval);
                    }

                    if (setting.defaultLocalPushRetryInterval != null && !setting.defaultLocalPushRetryInterval.equals(mDefaultRetryInterval.getLongValue())) {
                        mDefaultRetryInterval.setLongValueInBulk(setting.defaultLocalPushRetryInterval, editor);
                        mDefaultRetryIntervalChanged.setBooleanValueInBulk(true, editor);
                        Logger.d(TEST_TAG, "mDefaultRetryInterval changed " + setting.defaultLocalPushRetryInterval);
                    }

                    Logger.d(TAG, "saveJobIntervals, gcmWakeJobInterval-->" +
                            setting.gcmWakeJobInterval + ", refreshTokenJobInterval-->" + setting.refreshTokenJobInterval);


                }
            });
            // These checks run after bulk returns, so they see the flags written inside it, and
            // also any flags left set by an earlier call.
            if (mGcmWakeJobIntervalChanged.getBooleanValue()) {
                ServiceManager.getServiceOrNull(PushJobService.class).scheduleGcmHeartBeatJob();
            }

            if (mRefreshTokenJobIntervalChanged.getBooleanValue()) {
                ServiceManager.getServiceOrNull(PushJobService.class).scheduleRefreshTokenJob();
            }

            // Turning local pull on or off, or changing its default interval, resets the pull
            // state before rescheduling. The task then starts from the new default interval with a
            // last pull time of -1.
            if (mEnableLocalPullChanged.getBooleanValue() || mDefaultLocalPullIntervalChanged.getBooleanValue()) {
                clearPullParams();
                ServiceManager.getServiceOrNull(PushJobService.class).scheduleLocalPullTask();
            }

            // The status event also fires when only the retry interval changed, and that change
            // alone does not reschedule the pull task.
            if (mEnableLocalPullChanged.getBooleanValue() || mDefaultLocalPullIntervalChanged.getBooleanValue() || mDefaultRetryIntervalChanged.getBooleanValue()) {
                LocalPullTask.sendStatusEvent();
            }

            // Only the three local pull flags are cleared, and only after the work above has run.
            // If something throws earlier, they stay set and the next call repeats the
            // rescheduling.
            if (mEnableLocalPullChanged.getBooleanValue()) {
                mEnableLocalPullChanged.setBooleanValue(false);
            }
            if (mDefaultLocalPullIntervalChanged.getBooleanValue()) {
                mDefaultLocalPullIntervalChanged.setBooleanValue(false);
            }
            if (mDefaultRetryIntervalChanged.getBooleanValue()) {
                mDefaultRetryIntervalChanged.setBooleanValue(false);
            }
        } catch (Throwable ex) {
            ThrowableReporter.reportThrowable(ex);
        }

    }

    public boolean isNotifyEnabled() {
        return mNotifyEnabled.getBooleanValue();
    }

    public void setNotifyEnable(boolean enabled) {
        mNotifyEnabled.setBooleanValue(enabled);
    }

    /**
     * With mCleanCacheInShortDelay false the auto-clean delay range is 30 to 60 seconds. With it
     * true the range is 5 to 10.
     */
    public static final int DEFAULT_CLEAN_MAX_DELAY = 60;//秒
    public static final int DEFAULT_CLEAN_MIN_DELAY = 30;

    public static final int SHORT_CLEAN_MAX_DELAY = 10;//秒
    public static final int SHORT_CLEAN_MIN_DELAY = 5;


    public int getMinAutoCleanDelaySeconds() {
        return mCleanCacheInShortDelay.getBooleanValue() ? SHORT_CLEAN_MIN_DELAY : DEFAULT_CLEAN_MIN_DELAY;
    }

    public int getMaxAutoCleanDelaySeconds() {
        return mCleanCacheInShortDelay.getBooleanValue() ? SHORT_CLEAN_MAX_DELAY : DEFAULT_CLEAN_MAX_DELAY;
    }


    /**
     * 活感埋点相关
     */
    public LongPref mLastActiveEventSendTime = new LongPref("last_active_event_send_time", 0L);
    public IntPref mGcmEventWakeTimes = new IntPref("gcm_event_wake_times", 0);
    public IntPref mAlarmEventWakeTimes = new IntPref("alarm_event_wake_times", 0);
    public LongPref mLastAppActiveTime = new LongPref("last_app_active_time", 0L);
    public IntPref mSyncAdapterWakeTimes = new IntPref("sync_adapter_wake_times", 0);
    public LongPref mSyncAdapterFirstWakeTime = new LongPref("sync_adapter_first_wake_times", 0L);
    public IntPref mSyncEventWakeTimes = new IntPref("sync_event_wake_times", 0);
    /**
     * Defaults to 3600 seconds, one hour, until the pref is written.
     */
    public LongPref mSyncWakeInterval = new LongPref("sync_wake_interval", DEFAULT_SYNC_WAKE_INTERVAL);
    public IntPref mLaunchTimes = new IntPref("app_launch_times", 0);
    /**
     * Zeroes the per-report counters of each wake source and the launch count in one bulk edit,
     * then stamps sendTime. The lifetime counters mWakeTimes, mAlarmWakeTimes and
     * mSyncAdapterWakeTimes are left as they are.
     */
    public void clearActiveEventParams(final long sendTime) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                mGcmEventWakeTimes.setIntValueInBulk(0, editor);
                mAlarmEventWakeTimes.setIntValueInBulk(0, editor);
                mSyncEventWakeTimes.setIntValueInBulk(0, editor);
                mLaunchTimes.setIntValueInBulk(0, editor);
                mLastActiveEventSendTime.setLongValueInBulk(sendTime, editor);
            }
        });
    }

    /**
     * Alarm 相关
     */
    public IntPref mAlarmWakeTimes = new IntPref("gcm_wake_times", 0);
    public LongPref mAlarmFirstWakeTime = new LongPref("alarm_first_wake_time", 0L);
    public BooleanPref mAlarmRepeatedSeted = new BooleanPref("alarm_repeated_seted", false);

    /**
     * Stores the alarm's first wake time, its lifetime count and its per-report count in one bulk
     * edit.
     */
    public void saveAlarmWakeUpParams(final long firstWakeTime, final int wakeTimes, final int alarmEventWakeTimes) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                mAlarmFirstWakeTime.setLongValueInBulk(firstWakeTime, editor);
                mAlarmWakeTimes.setIntValueInBulk(wakeTimes, editor);
                mAlarmEventWakeTimes.setIntValueInBulk(alarmEventWakeTimes, editor);
            }
        });
    }

    /**
     * Stores the sync adapter's first wake time, its lifetime count and its per-report count in
     * one bulk edit.
     */
    public void saveSyncWakeUpParams(final long firstWakeTime, final int wakeTimes, final int eventWakeTimes) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                mSyncAdapterFirstWakeTime.setLongValueInBulk(firstWakeTime, editor);
                mSyncAdapterWakeTimes.setIntValueInBulk(wakeTimes, editor);
                mSyncEventWakeTimes.setIntValueInBulk(eventWakeTimes, editor);
            }
        });
    }

    /**
     * Both pull fields are written in one bulk edit, so the due duration and the last pull time
     * always change together.
     */
    public void setLocalPullParams(final long nextLocalPullDuration,
            final long lastLocalPullTime) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                mNextLocalPullDuration.setLongValueInBulk(nextLocalPullDuration, editor);
                mLastLocalPullTime.setLongValueInBulk(lastLocalPullTime, editor);
            }
        });
    }

    /**
     * A last pull time of -1 and a fresh init timestamp mark the pull cycle as restarted. The
     * timestamp is written in a separate edit after the bulk one.
     */
    public void clearPullParams() {
        setLocalPullParams(mDefaultLocalPullInterval.getLongValue(), -1);
        mFirstLastPushInitTime.setLongValue(System.currentTimeMillis());
    }

    /**
     * These getters return the pref objects themselves, so callers read and write the stored
     * values directly.
     */
    public BooleanPref getCleanCacheInShortDelay() {
        return mCleanCacheInShortDelay;
    }

    public IntPref getWakeTimes() {
        return mWakeTimes;
    }

    public IntPref getLocalPushDebugDivisor() {
        return mLocalPushDebugDivisor;
    }

    /**
     * Hands out the launch counter pref itself, and clearActiveEventParams zeroes it together with
     * the other event counters.
     */
    @Override
    public IntPref getLaunchTimes() {
        return mLaunchTimes;
    }

    /**
     * Compile-time constants, so the field initializers above that use them see -1 even though
     * these are declared last.
     */
    public static final int DEFAULT_GCM_WAKE_JOB_INTERVAL = -1;
    public static final int DEFAULT_REFRESH_TOKEN_JOB_INTERVAL = -1;
}
