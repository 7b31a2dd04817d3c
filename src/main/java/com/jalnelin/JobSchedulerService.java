/*
 * Framework JobScheduler entry point that routes jobs by job id: 1 sends a GCM heartbeat and
 * updates the wake counters, 2 refreshes the push token, 4 and 5 clean the cache while the app is
 * in the foreground, 6 runs a LocalPullTask and 7 runs DelayShowTask. onStartJob keeps the
 * parameters in mJobParameters. Handlers that work asynchronously copy them and return true, so
 * that finishJob or jobFinished closes that job later; the rest return false. GcmWakeUpEvent
 * reuses AlarmJobService.WakeUpEventV3 for its v3 form.
 */
package com.jalnelin;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.cache.CacheManager;
import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.bytedance.i18n.business.framework.push.service.GcmHeartBeatService;
import com.bytedance.i18n.business.framework.push.service.PushActiveNotifier;
import com.bytedance.i18n.business.framework.push.service.PushJobScheduler;
import com.bytedance.i18n.business.framework.push.service.PushTokenService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.jalnelin.task.DelayShowTask;
import com.jalnelin.task.LocalPullTask;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class JobSchedulerService extends JobService {

    static final String TAG = "JobSchedulerService";

    JobParameters mJobParameters;

    @Override public boolean onStartJob(JobParameters jobParameters) {
        try {
            mJobParameters = jobParameters;
            // A null jobParameters throws here and the catch turns it into false; exceptions from
            // any handler are swallowed the same way.
            int tag = jobParameters.getJobId();
            Logger.d(TAG, "onStartJob, tag-->" + tag);
            // 1: heart beat, 2: token refresh, 4/5: cache clean, 6: local pull, 7: delayed show
            if (tag == 1) {
                return tryTriggerGcmHeartBeat();
            } else if (tag == 2) {
                return tryRefreshToken();
            } else if (tag == 4
                || tag == 5) {
                boolean handle = false;
                if (ForegroundMonitor.getInstance().isForeground()) {
                    handle = tryCleanCache(tag, this);
                }
                return handle;
            } else if (tag == 6) {
                return tryLocalPullTask();
            } else if (tag == 7) {
                return tryNotifyDelayShow();
            }
        } catch (Throwable ex) {
            // ignore me
        }
        return false;
    }

    private boolean tryTriggerGcmHeartBeat() {
        // When the heartbeat is not sent, the counters are left untouched and the job ends.
        if (!ServiceManager.getServiceOrNull(GcmHeartBeatService.class).sendGcmHeartBeat(this)) {
            return false;
        }

        Logger.d(TAG, "tryTriggerGcmHeartBeat [Job invoked]");
        // The counters are updated on a pool thread while this method returns false, so the job is
        // already over when the update runs.
        ThreadPools2.execute(new Runnable() {
            @Override public void run() {
                JobModel jobModel = JobModel.getInstance();
                int wakeTime = jobModel.mWakeTimes.getValue();
                long firstWakeTime = jobModel.mFirstWakeTime.getValue();
                wakeTime = wakeTime + 1;
                // Lifetime GCM wake counter; it is never reset here and is passed to the active
                // notifier.
                int gcmEventWakeTimes = jobModel.mGcmEventWakeTimes.getValue().intValue() + 1;
                long now = System.currentTimeMillis();
                if (firstWakeTime != 0) {
                    long duration = now - firstWakeTime;
                    // The window is 12 hours. Example: the window started at 08:00 with 5 stored
                    // wakes; a heartbeat at 21:00 makes wakeTime 6 and the duration 13 hours, so
                    // the event is sent and both values are stored as 0.
                    if (duration > TimeUnit.HOURS.toMillis(12)) {
                        try {
                            // The context callback runs before sending, if one is registered; any
                            // failure in this block is ignored.
                            ContextCallbackHolder.ContextCallback callback = ContextCallbackHolder.getCallback();
                            if (callback != null) {
                                callback.onContext(JobSchedulerService.this);
                            }
                            GcmWakeUpEvent event = new GcmWakeUpEvent();
                            event.mWakeDuration = duration;
                            event.mWakeTimes = wakeTime;
                            StatisticSender.send(JobSchedulerService.this, event);
                            StatisticSender.send(JobSchedulerService.this, event.toV3(new EventParamHelper(JobSchedulerService.class.getName())));
                            Logger.d(TAG, "send event success");
                        } catch (Throwable ex) {
                            // ignore me
                        }
                        Logger.d(TAG, "first wake time-->" + firstWakeTime + ", wakeTimes-->" + wakeTime);
                        // Unlike the alarm path, the window start is cleared instead of set to
                        // now, so the next heartbeat starts a new window through the else branch
                        // with wakeTime 1.
                        firstWakeTime = 0;
                        wakeTime = 0;
                    }
                } else {
                    firstWakeTime = now;
                }
                // All three counters are saved before the notifier receives the lifetime count.
                jobModel.saveWakeUpParams(firstWakeTime, wakeTime, gcmEventWakeTimes);

                PushActiveNotifier notifier = ServiceManager.getServiceOrNull(PushActiveNotifier.class);
                notifier.sendAppActiveEvent(JobSchedulerService.this, "From GCM", gcmEventWakeTimes);
            }
        });

        return false;
    }

    private boolean tryRefreshToken() {
        // Without a network there is no refresh attempt, and the job ends with false.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return false;
        }

        Logger.d(TAG, "tryRefreshToken [Job invoked]");
        final JobParameters params = mJobParameters;
        // Runs the context callback and refreshes the token on the IO scheduler, then delivers the
        // result on the main thread, where the status value is ignored.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override public void call(Subscriber<? super Integer> subscriber) {
                ContextCallbackHolder.ContextCallback callback = ContextCallbackHolder.getCallback();
                if (callback != null) {
                    callback.onContext(JobSchedulerService.this);
                }
                subscriber.onNext(ServiceManager.getServiceOrNull(PushTokenService.class).refreshToken(JobSchedulerService.this, 3, false));
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools2.getIoScheduler())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<Integer>() {
              // The job is finished from onCompleted or onError.
              @Override public void onCompleted() {
                  finishJob(params, false);
              }

              @Override public void onError(Throwable e) {
                  finishJob(params, false);
              }

              @Override public void onNext(Integer status) {
              }
          });

        // True keeps the job open until onCompleted or onError calls finishJob.
        return true;
    }

    /**
     * Same flow as the JobDispatcher variant: marks the matching cache job in PushJobScheduler,
     * checks the foreground again, then checks whether the cache can be cleared on a pool thread
     * and reports it as a Job Scheduler event.
     */
    private boolean tryCleanCache(final int tag, Context context) {
        Logger.d("CacheCleanService", "JobScheduler do cache clean: " + ForegroundMonitor.getInstance().isForeground());
        final Context app = context.getApplicationContext();
        final JobParameters params = mJobParameters;
        if (tag == 4) {
            ServiceManager.getServiceOrNull(PushJobScheduler.class).markCleanCacheJobFinished();
        } else if (tag == 5) {
            ServiceManager.getServiceOrNull(PushJobScheduler.class).markIdleCleanCacheFinished();
        }
        if (!ForegroundMonitor.getInstance().isForeground()) {
            return false;
        }
        ThreadPools2.execute(new Runnable() {
            @Override public void run() {
                // Here the context callback runs on the pool thread instead of logging being
                // initialised on the calling thread.
                ContextCallbackHolder.ContextCallback callback = ContextCallbackHolder.getCallback();
                if (callback != null) {
                    callback.onContext(JobSchedulerService.this);
                }
                boolean success = false;
                try {
                    success = ServiceManager.getServiceOrNull(CacheManager.class).isClearable(app);
                } catch (Exception e) {
                    ThrowableReporter.reportThrowable(e);
                } finally {
                    // Runs even if isClearable threw: sends the result, labelled Idle for tag 5,
                    // then finishes the job without rescheduling.
                    StatisticSender.send(app,
                            new AppEvents.CacheCleanEvent(tag != 4
                                    ? "Job Scheduler Idle" : "Job Scheduler",
                                "Clean End", success));
                    jobFinished(params, false);
                }
            }
        });
        // True keeps the job open until the runnable calls jobFinished.
        return true;
    }

    private boolean tryLocalPullTask() {
        // Copied before starting so that the callbacks finish this job even if a later start
        // replaces mJobParameters.
        final JobParameters params = mJobParameters;
        try {
            Logger.i("MY_TEST", "JobSchedulerService tryLocalPullTask");
            // Completion and error both release the job; emitted strings are ignored.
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
            // A synchronous failure means no callback will fire, so the job ends with false.
            ThrowableReporter.reportThrowable(e);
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

        // DelayShowTask.executeJob counts as complete when it returns; the job is not held open.
        return false;
    }

    void finishJob(JobParameters jobParams, boolean needsReschedule) {
        // Nothing to finish when no parameters were stored; errors from jobFinished are reported,
        // not rethrown.
        if (jobParams == null) {
            return;
        }

        try {
            jobFinished(jobParams, needsReschedule);
        } catch (Throwable ex) {
            ThrowableReporter.reportThrowable(ex);
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the system not to reschedule a stopped job.
        return false;
    }

    /**
     * Legacy GCM wake-up event with the same fields as the alarm event in AlarmJobService, but
     * tagged Gcm Wake Up.
     */
    static class GcmWakeUpEvent extends StatisticEvent {
        @SerializedName("Wake Times")
        public int mWakeTimes;

        @SerializedName("Wake Duration")
        public long mWakeDuration;

        @Override public String getTagName() {
            return "Gcm Wake Up";
        }

        /**
         * Converts to the shared WakeUpEventV3 with type Gcm, so alarm and GCM wake-ups share the
         * wake_up tag and differ only in wake_types.
         */
        @Override public StatisticEvent2 toV3(EventParamHelper helper) {
            AlarmJobService.WakeUpEventV3 wakeUpEvent = new AlarmJobService.WakeUpEventV3();
            wakeUpEvent.mWakeTimes = mWakeTimes;
            wakeUpEvent.mWakeDuration = mWakeDuration;
            wakeUpEvent.mWakeTypes = AlarmJobService.WakeUpEventV3.WAKE_TYPE_GCM;
            wakeUpEvent.mOriginEvent = this;
            return wakeUpEvent;
        }
    }
}
