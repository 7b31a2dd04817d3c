// Part of the stand-in for Firebase JobDispatcher (not served by the registry): jobs are scheduled
// with Android's own JobScheduler, and the app's JobService is a platform JobService.
// FirebaseJobDispatcher: newJobBuilder() starts a job builder; schedule(job) schedules it (0 success,
// 1 failure; a job of lifetime forever outlives a reboot); cancel(tag) cancels the job of that tag (0).
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.PersistableBundle;

/**
 * Unlike Firebase JobDispatcher, which keys jobs by tag, jobs here are platform JobScheduler jobs
 * whose id is the tag's hashCode with the sign bit cleared.
 */
public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    public static final int CANCEL_RESULT_SUCCESS = 0;
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    static int idOf(String tag) {
        return tag.hashCode() & 0x7fffffff;
    }

    public int schedule(Job job) {
        int id = idOf(job.tag);
        if (!job.replaceCurrent) {
            for (JobInfo pending : driver.scheduler.getAllPendingJobs()) {
                if (pending.getId() == id) {
                    return SCHEDULE_RESULT_SUCCESS;
                }
            }
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_TAG, job.tag);
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(driver.context, job.service)).setExtras(extras)
                .setPersisted(job.lifetime == Job.LIFETIME_FOREVER);
        if (job.trigger != null) {
            if (job.recurring) {
                // Recurring jobs repeat every windowEnd seconds, at least the platform's 15-minute
                // minimum; windowStart is ignored, unlike Firebase JobDispatcher, where it sets
                // the flex.
                info.setPeriodic(Math.max(JobInfo.getMinPeriodMillis(), job.trigger.windowEnd * 1000L));
            } else {
                info.setMinimumLatency(job.trigger.windowStart * 1000L);
                info.setOverrideDeadline(job.trigger.windowEnd * 1000L);
            }
        }
        if ((job.constraints & Job.CONSTRAINT_ON_UNMETERED_NETWORK) != 0) {
            info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else if ((job.constraints & Job.CONSTRAINT_ON_ANY_NETWORK) != 0) {
            info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if ((job.constraints & Job.CONSTRAINT_DEVICE_CHARGING) != 0) {
            info.setRequiresCharging(true);
        }
        if ((job.constraints & Job.CONSTRAINT_DEVICE_IDLE) != 0) {
            info.setRequiresDeviceIdle(true);
        }
        try {
            return driver.scheduler.schedule(info.build()) == JobScheduler.RESULT_SUCCESS
                    ? SCHEDULE_RESULT_SUCCESS : SCHEDULE_RESULT_UNKNOWN_ERROR;
        } catch (RuntimeException e) {
            return SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }

    public int cancel(String tag) {
        driver.scheduler.cancel(idOf(tag));
        return CANCEL_RESULT_SUCCESS;
    }
}
