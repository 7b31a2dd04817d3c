/*
 * Schedules a repeating AlarmManager wake-up that starts AlarmJobService. scheduleJobs sets up
 * only this heartbeat alarm, guarded by a JobModel flag so it is registered once. cancelGcmJob
 * removes it by rebuilding the same PendingIntent, and the remaining IJobManager operations do
 * nothing here.
 */
package com.jalnelin.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.push.service.IAlarmJobManager;
import com.bytedance.i18n.business.framework.push.service.IJobManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.AlarmJobService;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

public class AlarmJobManager implements IAlarmJobManager, IJobManager {

    private static final String TAG = "AlarmJobManager";

    private static volatile AlarmJobManager mInstance;
    private Context mContext;
    private AlarmManager mAlarmManager;

    private static final String TEST_TAG = "MY_TEST";

    /**
     * A failed AlarmManager lookup is only logged and mAlarmManager stays null; the later
     * scheduling and cancel calls then fail inside their catch-all blocks, where the error is
     * logged and reported.
     */
    public AlarmJobManager() {
        mContext = BaseApplication.getInstance().getApplicationContext();
        try {
            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable e) {
            Logger.error(TAG, "AlarmJobManager init", e);
        }
    }

    @Override
    public void scheduleJobs() {
        scheduleGcmHeartBeatJob();
    }

    @Override
    public void scheduleGcmHeartBeatJob() {
        try {
            // Once the flag is true the alarm is not registered again. The flag is set even when
            // no PendingIntent was obtained, and cancelGcmJob does not reset it.
            if (!JobModel.getInstance().mAlarmRepeatedSeted.getValue()) {
                PendingIntent pendingIntent = getAlarmWakeUpIntent();
                if (pendingIntent != null) {
                    long interval = getWakeUpInterval();
                    // RTC uses wall-clock time and does not wake a sleeping device. The first
                    // trigger is one interval from now and then repeats every interval, e.g. every
                    // 60000 ms in short-interval debug mode.
                    mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
                    Logger.debug(TEST_TAG, "AlarmJobManager scheduleAlarmHeartBeatJob");
                }
                JobModel.getInstance().mAlarmRepeatedSeted.setValue(true);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "scheduleGcmHeartBeatJob", e);
            ErrorReporter.logError(e);
        }
    }

    /**
     * 拉活间隔
     *
     * @return interval time 时间间隔
     */
    private long getWakeUpInterval() {
        // The 1-minute interval needs both the debug flag and the short-interval flag; otherwise
        // the configured seconds are converted to milliseconds.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isDebug() && ServiceManager.getServiceOrNull(FeatureFlags.class).isShortIntervalEnabled()) {
            return TimeUnit.MINUTES.toMillis(1);
        }
        return TimeUnit.SECONDS.toMillis(JobModel.alarmWakeUpIntervalSeconds);
    }

    private PendingIntent getAlarmWakeUpIntent() {
        Intent alarmJob = new Intent(mContext, AlarmJobService.class);
        // The same component, request code 0 and FLAG_UPDATE_CURRENT yield a matching
        // PendingIntent on every call, which lets cancelGcmJob cancel the alarm set earlier.
        return PendingIntent.getService(mContext, 0, alarmJob, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void cancelGcmJob() {
        try {
            PendingIntent pendingIntent = getAlarmWakeUpIntent();
            if (pendingIntent != null) {
                mAlarmManager.cancel(pendingIntent);
                Logger.debug(TEST_TAG, "AlarmJobManager cancelGcmJob");
            }
        } catch (Throwable e) {
            Logger.error(TAG, "cancelGcmJob", e);
            ErrorReporter.logError(e);
        }
    }

    /**
     * This and each following override is a no-op, so refresh-token, cache-cleaning, local-pull
     * and delayed-notification jobs are not handled by this manager.
     */
    @Override
    public void scheduleRefreshTokenJob() {

    }

    @Override
    public void cancelRefreshTokenJob() {

    }

    @Override
    public void scheduleCleanCacheJob() {

    }

    @Override
    public void cancelCleanCacheJob() {

    }

    @Override
    public void markCleanCacheJobFinished() {

    }

    @Override
    public void scheduleIdleCleanCacheJob() {

    }

    @Override
    public void cancelIdleCleanCacheJob() {

    }

    @Override
    public void markIdleCleanCacheFinished() {

    }

    @Override
    public void scheduleLocalPullTask() {

    }

    @Override
    public void scheduleLocalPullTask(long timeOut) {

    }

    @Override
    public void cancelLocalPullTask() {

    }

    @Override
    public void scheduleNotifyDelayShowJob(long delay) {

    }

    @Override
    public void cancelNotifyDelayShowJob() {

    }
}
