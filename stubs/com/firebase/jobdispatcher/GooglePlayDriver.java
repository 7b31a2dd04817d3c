// Part of the stand-in for Firebase JobDispatcher (not served by the registry): jobs are scheduled
// with Android's own JobScheduler, and the app's JobService is a platform JobService.
// GooglePlayDriver: the driver that the dispatcher runs on; here the platform JobScheduler.
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;
import android.content.Context;

public class GooglePlayDriver {
    final Context context;
    final JobScheduler scheduler;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
        this.scheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            throw new IllegalStateException("no JobScheduler");
        }
    }
}
