/*
 * Implements the same JobManager contract on the platform JobScheduler, using integer job ids 1,
 * 2, 4, 5, 6 and 7, each aimed at JobSchedulerService. scheduleJobs starts the periodic GCM
 * heartbeat job, then the periodic refresh token job, then the local pull job. Their intervals and
 * enable switches come from JobModel and LocalPullTask. The two cache clean jobs are guarded by
 * in-memory flags that are set on a positive schedule result and cleared on cancel or by the
 * mark...Finished calls. JobScheduler takes milliseconds, so second values are multiplied by 1000
 * before each JobInfo is built.
 */
package com.jalnelin.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.bytedance.i18n.business.framework.push.service.JobManager;
import com.jalnelin.JobSchedulerService;
import com.jalnelin.task.LocalPullTask;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

class JobManagerImplv21 implements JobManager {

    private final String TAG = "MY_TEST";
    private static final String TEST_TAG = "MY_TEST";
    /**
     * Stays null if the system service lookup throws or returns nothing; methods that check it
     * then return early.
     */
    private JobScheduler mJobScheduler;

    private Context mContext;
    /**
     * True after a positive schedule result for job 4, until cancel or markCleanCacheJobFinished.
     * The flag is not persisted even though the job itself is, so a new instance starts with
     * false.
     */
    private boolean mCacheCleanScheduled;
    /**
     * Follows the same rule for job 5, cleared by cancelIdleCleanCacheJob or
     * markIdleCleanCacheFinished.
     */
    private boolean mIdleCacheCleanScheduled;


    public JobManagerImplv21(Context context) {
        mContext = context.getApplicationContext();
        try {
            mJobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        } catch (Throwable tr) {
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void scheduleJobs() {
        // Each of these three calls catches its own errors, so a failure in one does not stop the
        // next.
        scheduleGcmHeartBeatJob();
        scheduleRefreshTokenJob();
        scheduleLocalPullTask();
    }

    @Override
    public void scheduleGcmHeartBeatJob() {
        if (mJobScheduler == null) {
            return;
        }
        try {
            JobModel jobModel = JobModel.getInstance();
            // The interval is in seconds; a negative value means no heartbeat job is scheduled.
            int interval = jobModel.mGcmWakeJobIntervalSeconds.getValue();
            Logger.debug(TAG, "scheduleGcmHeartBeatJob, interval-->" + interval);
            if (jobModel.mGcmWakeJobIntervalChanged.getValue()) {
                //间隔时间变更了，先根据之前的间隔时间，取消任务，再开启新的任务
                jobModel.mGcmWakeJobIntervalChanged.setValue(false);
                // The changed flag is cleared before cancelling, so a failed cancel is not
                // repeated on a later call.
                cancelGcmJob();
            }
            if (interval < 0) {
                //时间间隔小于0时，不启动任务
                return;
            }

            // Scheduling with the fixed id 1 again replaces any earlier job with that id in
            // JobScheduler.
            ComponentName componentName = new ComponentName(mContext, JobSchedulerService.class);
            // Example: an interval of 900 seconds becomes a 900000 ms period.
            JobInfo.Builder builder = new JobInfo.Builder(1, componentName)
                    .setPeriodic(interval * 1000)
                    .setPersisted(true);  // setPersisted()-->设备重启后是否依旧执行，需要RECEIVE_BOOT_COMPLETED权限
            JobInfo info = builder.build();
            int result = mJobScheduler.schedule(info);
            // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any result at or below
            // zero counts as a failure.
            if (result <= 0) {
                Logger.debug(TAG, "start GcmHeartBeatJob failed");
            } else {
                Logger.debug(TAG, "start GcmHeartBeatJob success");
            }
        } catch (Throwable tr) {
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void cancelGcmJob() {
        if (mJobScheduler != null) {
            try {
                // JobScheduler.cancel returns nothing, so only a thrown error shows a problem.
                mJobScheduler.cancel(1);
                Logger.debug(TAG, "cancel job, id-->1");
            } catch (Throwable tr) {
                ThrowableReporter.reportThrowable(tr);
            }
        }
    }

    @Override
    public void scheduleRefreshTokenJob() {
        if (mJobScheduler == null) {
            return;
        }
        try {
            JobModel jobModel = JobModel.getInstance();
            int interval = jobModel.mRefreshTokenJobIntervalSeconds.getValue();
            Logger.debug(TAG, "scheduleRefreshTokenJob, interval-->" + interval);
            if (jobModel.mRefreshTokenJobIntervalChanged.getValue()) {
                //间隔时间变更了，先根据之前的间隔时间，取消任务，再开启新的任务
                jobModel.mRefreshTokenJobIntervalChanged.setValue(false);
                // As with the heartbeat, the changed flag is cleared before the old job 2 is
                // cancelled.
                cancelRefreshTokenJob();
            }
            if (interval < 0) {
                //时间间隔小于0时，不启动任务
                return;
            }

            ComponentName componentName = new ComponentName(mContext, JobSchedulerService.class);
            // Like job 1 but also requires any network. For example, 3600 seconds becomes a
            // 3600000 ms period.
            JobInfo.Builder builder = new JobInfo.Builder(2, componentName)
                    .setPeriodic(interval * 1000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true);  // setPersisted()-->设备重启后是否依旧执行，需要RECEIVE_BOOT_COMPLETED权限
            JobInfo info = builder.build();
            int result = mJobScheduler.schedule(info);
            if (result <= 0) {
                Logger.debug(TAG, "start RefreshTokenJob failed");
            } else {
                Logger.debug(TAG, "start RefreshTokenJob success");
            }
        } catch (Throwable tr) {
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void cancelRefreshTokenJob() {
        if (mJobScheduler != null) {
            try {
                mJobScheduler.cancel(2);
                Logger.debug(TAG, "cancel job, id-->2");
            } catch (Throwable tr) {
                ThrowableReporter.reportThrowable(tr);
            }
        }
    }

    @Override
    public void scheduleCleanCacheJob() {
        // The flag check makes repeated calls no-ops while job 4 is believed pending.
        if (mJobScheduler == null || mCacheCleanScheduled) {
            return;
        }

        try {
            ComponentName componentName = new ComponentName(mContext, JobSchedulerService.class);
            // JobModel's minimum and maximum delays, in seconds, become the latency and deadline
            // in ms. For example, 600 and 3600 give 600000 and 3600000.
            JobInfo.Builder builder = new JobInfo.Builder(4, componentName)
                    .setMinimumLatency(JobModel.getInstance().getMinAutoCleanDelaySeconds() * 1000)
                    .setOverrideDeadline(JobModel.getInstance().getMaxAutoCleanDelaySeconds() * 1000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true);
            JobInfo info = builder.build();
            int result = mJobScheduler.schedule(info);
            // Only a positive result, RESULT_SUCCESS, sets the flag.
            boolean success = (result > 0);
            Logger.debug("CacheCleanService", "schedule cache clean: " + success);
            mCacheCleanScheduled = success;
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler", "Start Schedule", success));
        } catch (Throwable tr) {
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler", "Start Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void cancelCleanCacheJob() {
        if (mJobScheduler == null || !mCacheCleanScheduled) {
            return;
        }

        try {
            // Because cancel reports nothing, reaching the next line counts as success: the flag
            // is cleared and a successful event is sent.
            mJobScheduler.cancel(4);
            mCacheCleanScheduled = false;
            Logger.debug("CacheCleanService", "cancel cache clean: true");
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler", "Cancel Schedule", true));
        } catch (Throwable tr) {
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler", "Cancel Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void markCleanCacheJobFinished() {
        // Clears the flag without calling JobScheduler, so the next schedule call builds a new job
        // 4.
        mCacheCleanScheduled = false;
    }

    @Override
    public void scheduleIdleCleanCacheJob() {
        if (mJobScheduler == null || mIdleCacheCleanScheduled) {
            return;
        }

        try {
            ComponentName componentName = new ComponentName(mContext, JobSchedulerService.class);
            // With no latency or deadline, this job waits until the device is idle and any network
            // is available.
            JobInfo.Builder builder = new JobInfo.Builder(5, componentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresDeviceIdle(true)
                    .setPersisted(true);
            JobInfo info = builder.build();
            int result = mJobScheduler.schedule(info);
            boolean success = (result > 0);
            Logger.debug("CacheCleanService", "schedule cache clean idle: " + success);
            mIdleCacheCleanScheduled = success;
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler Idle", "Start Schedule", success));
        } catch (Throwable tr) {
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler Idle", "Start Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void cancelIdleCleanCacheJob() {
        if (mJobScheduler == null || !mIdleCacheCleanScheduled) {
            return;
        }

        try {
            // As with job 4, getting past cancel without an exception counts as success.
            mJobScheduler.cancel(5);
            Logger.debug("CacheCleanService", "cancel cache clean idle: true");
            mIdleCacheCleanScheduled = false;
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler Idle", "Cancel Schedule", true));
        } catch (Throwable tr) {
            StatisticSender.sendEvent(mContext, new AppEvents.CacheCleanEvent("Job Scheduler Idle", "Cancel Schedule", false));
            ThrowableReporter.reportThrowable(tr);
        }
    }

    @Override
    public void markIdleCleanCacheFinished() {
        mIdleCacheCleanScheduled = false;
    }

    @Override
    public void scheduleLocalPullTask() {
        try {
            // When local push is disabled, any pending job 6 is cancelled.
            if (!LocalPullTask.isEnableToLocalPush()) {
                cancelLocalPullTask();
                return;
            }

            scheduleLocalPullTask(LocalPullTask.getInterval());
        } catch (Throwable e) {
            Logger.debug(TEST_TAG, "scheduleLocalPullTask Error " + e);
        }
    }

    @Override
    public void scheduleLocalPullTask(long delayMillis) {
        try {
            // Returns early when LocalPullTask reports another run for this delay, so the current
            // job 6 stays in place.
            if (LocalPullTask.isAnotherIsRunning(delayMillis)) {
                return;
            }

            // The existing job 6 is cancelled first, even when an immediate push follows.
            cancelLocalPullTask();

            // Zero also pushes at once here, so only positive delays reach JobScheduler.
            if (delayMillis <= 0) {
                LocalPullTask.immediateLocalPush(BaseApplication.getInstance());
                return;
            }

            ComponentName componentName = new ComponentName(mContext, JobSchedulerService.class);
            // toMillis on a millisecond value keeps it, so 90000 gives a minimum latency of 90000
            // ms. It is a one-shot, persisted job with no deadline that needs any network.
            JobInfo.Builder builder = new JobInfo.Builder(6, componentName)
                    .setMinimumLatency(TimeUnit.MILLISECONDS.toMillis(delayMillis))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true);
            JobInfo info = builder.build();
            // A non-positive result is only logged; nothing is retried.
            if (mJobScheduler.schedule(info) <= 0) {
                Logger.debug(TEST_TAG, "start Local Pull Task job failed");
            } else {
                Logger.debug(TEST_TAG, "start Local Pull Task job success");
            }
        } catch (Throwable e) {
            Logger.debug(TEST_TAG, "scheduleLocalPullTask Error " + e);
        }
    }

    /**
     * Reports whether a job with the given id is pending. On Android N and later it asks
     * getPendingJob directly, and older versions scan getAllPendingJobs. A null scheduler, a null
     * list or an exception all give false.
     */
    @SuppressWarnings("deprecation")
    private boolean isJobExit(int id) {
        if (mJobScheduler == null) {
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return mJobScheduler.getPendingJob(id) != null;
            } else {
                List<JobInfo> allPendingJobs = mJobScheduler.getAllPendingJobs();
                if (allPendingJobs == null) {
                    return false;
                }
                for (JobInfo info: allPendingJobs) {
                    if (info != null && info.getId() == id) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            Logger.debug(TEST_TAG, "isJobExit Error " + e);
        }
        return false;
    }

    @Override
    public void cancelLocalPullTask() {
        if (mJobScheduler == null) {
            return;
        }

        try {
            // Failures here are logged through Logger rather than reported through
            // ThrowableReporter.
            mJobScheduler.cancel(6);
            Logger.info(TEST_TAG, "Local Pull Task Canceled");
        } catch (Throwable tr) {
            Logger.error(TEST_TAG, "Local Pull Task Cancel Failed : " + tr);
        }
    }

    @Override
    public void scheduleNotifyDelayShowJob(long delaySeconds) {
        try {
            // Any pending job 7 is cancelled before the new one is scheduled.
            cancelNotifyDelayShowJob();

            ComponentName componentName = new ComponentName(mContext, JobSchedulerService.class);
            // The delay is converted from seconds to ms, so 30 gives 30000. There is no network
            // requirement or deadline, and the job is persisted.
            JobInfo.Builder builder = new JobInfo.Builder(7, componentName)
                    .setMinimumLatency(TimeUnit.SECONDS.toMillis(delaySeconds))
                    .setPersisted(true);
            JobInfo info = builder.build();
            // The result is only logged under the DELAY_TEST tag.
            if (mJobScheduler.schedule(info) <= 0) {
                Logger.debug("DELAY_TEST", "NotifyDelayShowJob failed");
            } else {
                Logger.debug("DELAY_TEST", "NotifyDelayShowJob success " + delaySeconds);
            }
        } catch (Throwable e) {
            Logger.debug(TEST_TAG, "NotifyDelayShowJob Error " + e);
        }
    }

    @Override
    public void cancelNotifyDelayShowJob() {
        if (mJobScheduler == null) {
            return;
        }

        try {
            // Like the other cancels, only a thrown error is treated as failure.
            mJobScheduler.cancel(7);
            Logger.info("DELAY_TEST", "NotifyDelayShowJob Canceled");
        } catch (Throwable tr) {
            Logger.error("DELAY_TEST", "NotifyDelayShowJob Cancel Failed : " + tr);
        }
    }
}
