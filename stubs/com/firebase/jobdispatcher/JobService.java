// Part of the stand-in for Firebase JobDispatcher (not served by the registry): jobs are scheduled
// with Android's own JobScheduler, and the app's JobService is a platform JobService.
// JobService: the app's job service: JobScheduler starts it and it hands the job on to
// onStartJob(JobParameters); jobFinished tells JobScheduler the job is done.
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        jobFinished(job.platform, needsReschedule);
    }

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }
}
