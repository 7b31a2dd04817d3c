/*
 * Schedules and cancels background jobs through FirebaseJobDispatcher for the JobManager
 * interface. Each job is named by a numeric string tag that JobDispatchService receives: "4" is
 * the delayed cache clean, "5" the charging-and-network cache clean, "6" the local pull task and
 * "7" the delayed notification job. Two boolean flags remember whether a cache clean is pending,
 * so repeated schedule calls do nothing until a cancel succeeds or the matching mark...Finished
 * method clears the flag. The GCM heartbeat and refresh token methods only log, and scheduleJobs
 * reaches only the local pull path.
 */
package com.jalnelin.job;

import android.content.Context;

import com.bytedance.i18n.business.framework.push.service.JobManager;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.jalnelin.JobDispatchService;
import com.jalnelin.task.LocalPullTask;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

class JobManagerImpl implements JobManager {

    private static final String TAG = "JobManagerImpl";
    private static final String TEST_TAG = "MY_TEST";
    /**
     * Stays null when the Google Play driver or dispatcher cannot be built; the methods that check
     * it then return without scheduling anything.
     */
    private FirebaseJobDispatcher mDispatcher;
    /**
     * True from a successful schedule of tag "4" until a successful cancel or
     * markCleanCacheJobFinished. It is held only in memory, so each new instance starts with
     * false.
     */
    private boolean mCacheCleanScheduled;
    /**
     * Follows the same rule as the flag above, for the tag "5" job and markIdleCleanCacheFinished.
     */
    private boolean mIdleCacheCleanScheduled;

    private Context mContext;

    /**
     * Keeps the application context for the statistics events. A failure while building the
     * dispatcher is only logged and leaves mDispatcher null.
     */
    public JobManagerImpl(Context context) {
        mContext = context.getApplicationContext();
        try {
            mDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        } catch (Throwable throwable) {
            Logger.error(TEST_TAG, "JobManagerImpl mDispatcher Create Error " + throwable.getMessage());
        }
    }

    @Override
    public void scheduleJobs() {
        Logger.debug(TEST_TAG, "scheduleJobs, do nothing");
        // Only the local pull task is started here; the heartbeat and token methods are not
        // called.
        scheduleLocalPullTask();
    }

    @Override
    public void scheduleGcmHeartBeatJob() {
        Logger.debug(TAG, "scheduleGcmHeartBeatJob, do nothing");
    }

    @Override
    public void cancelGcmJob() {
        Logger.debug(TAG, "cancelGcmJob, do nothing");
    }

    @Override
    public void scheduleRefreshTokenJob() {
        Logger.debug(TAG, "scheduleRefreshTokenJob, do nothing");
    }

    @Override
    public void cancelRefreshTokenJob() {
        Logger.debug(TAG, "cancelRefreshTokenJob, do nothing");
    }

    @Override
    public void scheduleCleanCacheJob() {
        // The flag check makes repeated calls no-ops while a clean is already pending.
        if (mDispatcher == null || mCacheCleanScheduled) {
            return;
        }

        try {
            // One-shot job with LIFETIME_FOREVER, so it survives reboots. It runs between
            // JobModel's minimum and maximum auto-clean delays, which executionWindow takes in
            // seconds.
            Job cacheCleanJob = mDispatcher.newJobBuilder()
                    .setLifetime(Job.LIFETIME_FOREVER)
                    .setService(JobDispatchService.class)
                    .setTag(String.valueOf(4))
                    .setRecurring(false)
                    .setTrigger(Trigger.executionWindow(JobModel.getInstance().getMinAutoCleanDelaySeconds(),
                            JobModel.getInstance().getMaxAutoCleanDelaySeconds()))
                    .build();

            int result = mDispatcher.schedule(cacheCleanJob);
            // Only SCHEDULE_RESULT_SUCCESS counts as success. Any other value leaves the flag false,
            // so the next call tries again.
            boolean success = (result == FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS);
            Logger.debug("CacheCleanService", "schedule cache clean: " + success);
            mCacheCleanScheduled = success;
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher", "Start Schedule", success));
        } catch (Throwable tr) {
            // A thrown error is recorded as a failed start event and leaves the flag unchanged, so
            // a later call tries again.
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher", "Start Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void cancelCleanCacheJob() {
        // Cancelling is skipped unless this instance believes the job is pending.
        if (mDispatcher == null || !mCacheCleanScheduled) {
            return;
        }

        try {
            int result = mDispatcher.cancel(String.valueOf(4));
            boolean success = (result == FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS);
            Logger.debug("CacheCleanService", "cancel cache clean: " + success);
            // A failed cancel keeps the flag true, so scheduling stays blocked and a later cancel
            // call tries again.
            mCacheCleanScheduled = !success;
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher", "Cancel Schedule", success));
        } catch (Throwable tr) {
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher", "Cancel Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void markCleanCacheJobFinished() {
        // Clears the flag without calling the dispatcher, so the next scheduleCleanCacheJob call
        // builds a new job.
        mCacheCleanScheduled = false;
    }

    @Override
    public void scheduleIdleCleanCacheJob() {
        if (mDispatcher == null || mIdleCacheCleanScheduled) {
            return;
        }

        try {
            // No trigger is set, so this job waits only on its constraints: the device charging
            // and any network connection.
            Job idleCacheCleanJob = mDispatcher.newJobBuilder()
                    .setLifetime(Job.LIFETIME_FOREVER)
                    .setService(JobDispatchService.class)
                    .setTag(String.valueOf(5))
                    .addConstraint(Job.CONSTRAINT_DEVICE_CHARGING)
                    .addConstraint(Job.CONSTRAINT_ON_ANY_NETWORK)
                    .build();

            int result = mDispatcher.schedule(idleCacheCleanJob);
            boolean success = (result == FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS);
            mIdleCacheCleanScheduled = success;
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher Idle", "Start Schedule", success));
            Logger.debug("CacheCleanService", "schedule cache clean idle: " + success);
        } catch (Throwable tr) {
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher Idle", "Start Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void cancelIdleCleanCacheJob() {
        if (mDispatcher == null || !mIdleCacheCleanScheduled) {
            return;
        }

        try {
            int result = mDispatcher.cancel(String.valueOf(5));
            boolean success = (result == FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS);
            Logger.debug("CacheCleanService", "cancel cache clean idle: " + success);
            // As with the timed clean, a failed cancel leaves the flag true so the cancel can be
            // retried.
            mIdleCacheCleanScheduled = !success;
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher Idle", "Cancel Schedule", success));
        } catch (Throwable tr) {
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Dispatcher Idle", "Cancel Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void markIdleCleanCacheFinished() {
        mIdleCacheCleanScheduled = false;
    }

    @Override
    public void scheduleLocalPullTask() {
        if (mDispatcher == null) {
            return;
        }
        try {
            // When local push is disabled, any pending tag "6" job is cancelled rather than left
            // to run.
            if (!LocalPullTask.isEnableToLocalPush()) {
                cancelLocalPullTask();
                return;
            }

            // The value from getInterval is passed on and treated as a delay in milliseconds.
            scheduleLocalPullTask(LocalPullTask.getInterval());
        } catch (Throwable e) {
            // Errors on this path are only logged at debug level and are not reported.
            Logger.debug(TAG, "JobManagerImpl scheduleLocalPullTask Error " + e);
        }
    }

    @Override
    public void scheduleLocalPullTask(long delayMillis) {
        try {
            // Returns early when LocalPullTask reports another run for this delay, so the current
            // tag "6" job stays in place.
            if (LocalPullTask.isAnotherIsRunning(delayMillis)) {
                return;
            }

            // The existing tag "6" job is cancelled first, even when the delay leads to an
            // immediate push below.
            cancelLocalPullTask();

            // Only negative delays push at once. A zero delay still schedules a job, with a window
            // of 0 to 14400 seconds.
            if (delayMillis < 0) {
                LocalPullTask.immediateLocalPush(BaseApplication.getInstance());
                return;
            }

            // Example: 90000 ms becomes 90 seconds. Adding four hours (14400 seconds) gives a
            // window of 90 to 14490 seconds.
            long delaySeconds = TimeUnit.MILLISECONDS.toSeconds(delayMillis);
            // Recurring job that survives reboots and needs any network. setReplaceCurrent
            // replaces an existing job with the same tag.
            Job cacheCleanJob = mDispatcher.newJobBuilder()
                    .setService(JobDispatchService.class)
                    .setTag(String.valueOf(6))
                    .setRecurring(true)
                    .setLifetime(Job.LIFETIME_FOREVER)
                    .setTrigger(Trigger.executionWindow((int)delaySeconds, (int)(delaySeconds + TimeUnit.HOURS.toSeconds(4))))
                    .setReplaceCurrent(true)
                    .addConstraint(Job.CONSTRAINT_ON_ANY_NETWORK)
                    .build();
            // The result is only logged; a failed schedule is not retried here.
            boolean ret = mDispatcher.schedule(cacheCleanJob) == FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            Logger.debug(TEST_TAG, "JobManagerImpl scheduleLocalPullTask: " + ret);
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    @Override
    public void cancelLocalPullTask() {
        if (mDispatcher == null) {
            return;
        }
        try {
            // The cancel result is only logged, and no state depends on it.
            boolean ret = mDispatcher.cancel(String.valueOf(6)) == FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
            Logger.debug(TEST_TAG, "JobManagerImpl cancelLocalPullTask: " + ret);
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    @Override
    public void scheduleNotifyDelayShowJob(long delaySeconds) {
        try {
            // Any pending tag "7" job is cancelled before the new one is built.
            cancelNotifyDelayShowJob();

            // The value stays in seconds. For 60 the window runs from 60 to 14460 seconds.
            long delay = TimeUnit.SECONDS.toSeconds(delaySeconds);
            // Recurring like the local pull job, but without a network constraint.
            Job cacheCleanJob = mDispatcher.newJobBuilder()
                    .setService(JobDispatchService.class)
                    .setTag(String.valueOf(7))
                    .setRecurring(true)
                    .setLifetime(Job.LIFETIME_FOREVER)
                    .setTrigger(Trigger.executionWindow((int)delay, (int) (delay + TimeUnit.HOURS.toSeconds(4))))
                    .setReplaceCurrent(true)
                    .build();
            boolean ret = mDispatcher.schedule(cacheCleanJob) == FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            Logger.debug(TEST_TAG, "JobManagerImpl scheduleNotifyDelayShowJob: " + ret);
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    @Override
    public void cancelNotifyDelayShowJob() {
        if (mDispatcher == null) {
            return;
        }
        try {
            boolean ret = mDispatcher.cancel(String.valueOf(7)) == FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
            Logger.debug(TEST_TAG, "JobManagerImpl cancelNotifyDelayShowJob: " + ret);
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }
}
