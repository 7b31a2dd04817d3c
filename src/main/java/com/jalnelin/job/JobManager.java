/*
 * Chooses an IJobManager implementation by Android version and forwards every job call to it. On
 * API 21 and above it uses JobManagerImplv21, below that JobManagerImpl. Both are created with the
 * context from the AppInfoProvider service, and the choice is fixed for the object's lifetime.
 */
package com.jalnelin.job;

import android.content.Context;
import android.os.Build;

import com.bytedance.i18n.business.framework.push.service.IJobManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.callback.AppInfoProvider;

public class JobManager implements IJobManager {
    private final IJobManager mJobManager;

    /**
     * Public job identifiers, each a distinct int.
     */
    public static final int JOB_ID_GCM_HEART_BEAT = 1;

    public static final int JOB_ID_REFRESH_TOKEN = 2;

    public static final int JOB_ID_CLEAN_CACHE = 4;

    public static final int JOB_ID_IDLE_CLEAN_CACHE = 5;
    public static final int JOB_ID_LOCAL_PULL_TASK = 6;
    public static final int JOB_ID_NOTIFY_DELAY_SHOW = 7;

    private static JobManager sInstance;
    public static final String TEST_TAG = "MY_TEST";

    public JobManager() {
        // The getServiceOrNull result is dereferenced directly, so the AppInfoProvider service
        // must be registered before this constructor runs.
        Context context = ServiceManager.getServiceOrNull(AppInfoProvider.class).getContext();
        // LOLLIPOP is API level 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJobManager = new JobManagerImplv21(context);
        } else {
            mJobManager = new JobManagerImpl(context);
        }
    }

    @Override
    public void scheduleJobs() {
        // Forwards directly to the delegate, which decides which jobs scheduleJobs sets up.
        mJobManager.scheduleJobs();
    }

    @Override
    public void scheduleGcmHeartBeatJob() {
        mJobManager.scheduleGcmHeartBeatJob();
    }

    @Override
    public void cancelGcmJob() {
        mJobManager.cancelGcmJob();
    }

    @Override
    public void scheduleRefreshTokenJob() {
        mJobManager.scheduleRefreshTokenJob();
    }

    @Override
    public void cancelRefreshTokenJob() {
        mJobManager.cancelRefreshTokenJob();
    }

    @Override
    public void scheduleCleanCacheJob() {
        mJobManager.scheduleCleanCacheJob();
    }

    @Override
    public void cancelCleanCacheJob() {
        mJobManager.cancelCleanCacheJob();
    }

    @Override
    public void markCleanCacheJobFinished() {
        mJobManager.markCleanCacheJobFinished();
    }

    @Override
    public void scheduleIdleCleanCacheJob() {
        mJobManager.scheduleIdleCleanCacheJob();
    }

    @Override
    public void cancelIdleCleanCacheJob() {
        mJobManager.cancelIdleCleanCacheJob();
    }

    @Override
    public void markIdleCleanCacheFinished() {
        mJobManager.markIdleCleanCacheFinished();
    }

    @Override
    public void scheduleLocalPullTask() {
        // Only the local-pull and delayed-notification calls check the delegate for null; the
        // earlier methods forward without a check.
        if (mJobManager != null) {
            mJobManager.scheduleLocalPullTask();
        }
    }

    @Override
    public void scheduleLocalPullTask(long timeOut) {
        if (mJobManager != null) {
            mJobManager.scheduleLocalPullTask(timeOut);
        }
    }

    @Override
    public void cancelLocalPullTask() {
        if (mJobManager != null) {
            mJobManager.cancelLocalPullTask();
        }
    }

    @Override
    public void scheduleNotifyDelayShowJob(long timeout) {
        if (mJobManager != null) {
            mJobManager.scheduleNotifyDelayShowJob(timeout);
        }
    }

    @Override
    public void cancelNotifyDelayShowJob() {
        if (mJobManager != null) {
            mJobManager.cancelNotifyDelayShowJob();
        }
    }
}
