/*
 * Firebase JobDispatcher entry point that routes jobs by their numeric tag: 4 and 5 clean the
 * cache while the app is in the foreground, 6 runs a LocalPullTask and 7 runs DelayShowTask.
 * onStartJob stores the job's parameters in mJobParameters, and each asynchronous handler copies
 * them before starting work, so that finishJob or jobFinished releases that exact job. Returning
 * true keeps the job open until that release; returning false ends it at once.
 */
package com.jalnelin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.cache.CacheManager;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle.AppLifecycleService;
import com.bytedance.i18n.business.framework.legacy.service.statistic.AppStatisticService;
import com.bytedance.i18n.business.framework.push.service.PushJobScheduler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.jalnelin.task.DelayShowTask;
import com.jalnelin.task.LocalPullTask;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.kit.Logger;

public class JobDispatchService extends JobService {
    private static final String TAG = "JobDispatchService";

    JobParameters mJobParameters;

    @Override public boolean onStartJob(JobParameters jobParameters) {
        try {
            // A null tag, or one containing non-digits, falls through to false. An empty tag
            // passes isDigitsOnly, but Integer.valueOf then throws, as it does for a tag too large
            // for an int; the catch reports it and the job ends with false.
            if (jobParameters != null && TextUtils.isDigitsOnly(jobParameters.getTag())) {
                mJobParameters = jobParameters;
                int tag = Integer.valueOf(jobParameters.getTag());
                Logger.d(TAG, "onStartJob, tag-->" + tag);
                // 4: periodic cache clean, 5: idle cache clean
                if (tag == 4
                    || tag == 5) {
                    boolean handle = false;
                    // For tags 4 and 5 in the background the job ends at once with false, and
                    // PushJobScheduler is not told that the cache job finished.
                    if (ForegroundMonitor.getInstance().isForeground()) {
                        handle = tryCleanCache(tag, this);
                    }
                    return handle;
                } else if (tag == 6) {
                    return tryLocalPullTask();
                } else if (tag == 7) {
                    return tryNotifyDelayShow();
                }
            }
        } catch (Throwable ex) {
            ThrowableReporter.reportThrowable(ex);
        }

        return false;
    }

    private boolean tryCleanCache(final int tag, Context context) {
        Logger.d("CacheCleanService", "JobDispatcher do cache clean, background: " + ForegroundMonitor.getInstance().isForeground());
        final Context app = context.getApplicationContext();
        final JobParameters jobParameters = mJobParameters;
        // Marks the matching cache job done in PushJobScheduler before the foreground check below,
        // so a job that loses the foreground at this point is still marked.
        if (tag == 4) {
            ServiceManager.getServiceOrNull(PushJobScheduler.class).markCleanCacheJobFinished();
        } else if (tag == 5) {
            ServiceManager.getServiceOrNull(PushJobScheduler.class).markIdleCleanCacheFinished();
        }
        if (!ForegroundMonitor.getInstance().isForeground()) {
            return false;
        }
        // Initialising logging, resuming the lifecycle and flushing statistics may fail; such
        // failures are reported and the cache check still runs.
        try {
            AppLog.init(app);
            AppLifecycleService app1 = ServiceManager.getServiceOrNull(AppLifecycleService.class);
            app1.onResume(app);

            AppStatisticService service = ServiceManager.getServiceOrNull(AppStatisticService.class);
            service.flush(app);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
        ThreadPools2.execute(new Runnable() {
            @Override public void run() {
                boolean success = false;
                try {
                    success = ServiceManager.getServiceOrNull(CacheManager.class).isClearable(app);
                } catch (Exception e) {
                    ThrowableReporter.reportThrowable(e);
                } finally {
                    // Runs even if isClearable threw: reports the outcome, labelled Idle for tag
                    // 5, then ends the job without rescheduling.
                    StatisticSender.send(app,
                            new AppEvents.CacheCleanEvent(tag != 4
                                    ? "Job Dispatcher Idle" : "Job Dispatcher",
                                "Clean End", success));
                    jobFinished(jobParameters, false);
                }
            }
        });
        // True because the background runnable finishes the job.
        return true;
    }

    private boolean tryLocalPullTask() {
        Logger.i("MY_TEST", "JobDispatchService tryLocalPullTask");
        final JobParameters params = mJobParameters;
        try {
            // Completion and error both close the job without rescheduling; values from onNext are
            // ignored.
            new LocalPullTask() {
                @Override public void onCompleted() {
                    finishJob(params, false);
                }

                @Override public void onError(Throwable e) {
                    finishJob(params, false);
                }

                @Override public void onNext(String o) {
                }
            }.execute(this);
        } catch (Throwable e) {
            Logger.d(TAG, "tryLocalPullTask Error " + e);
            // If execute throws synchronously, no callback will run, so the job ends here.
            return false;
        }

        return true;
    }

    private boolean tryNotifyDelayShow() {
        try {
            DelayShowTask.executeJob(this);
        } catch (Exception ex) {
            ThrowableReporter.reportThrowable(ex);
        }

        // The delayed-show work counts as done once executeJob returns or fails.
        return false;
    }

    @Override public boolean onStopJob(JobParameters jobParameters) {
        // Stopped jobs are not retried.
        return false;
    }

    void finishJob(JobParameters jobParameters, boolean needReschedule) {
        // Nothing to finish when no parameters were stored; errors from jobFinished are reported
        // instead of thrown.
        if (jobParameters == null) {
            return;
        }
        try {
            jobFinished(jobParameters, needReschedule);
        } catch (Throwable ex) {
            ThrowableReporter.reportThrowable(ex);
        }
    }
}
