// Part of the stand-in for Firebase JobDispatcher (not served by the registry): jobs are scheduled
// with Android's own JobScheduler, and the app's JobService is a platform JobService.
// JobParameters: the job being run; getTag() is its tag.
package com.firebase.jobdispatcher;

import android.os.PersistableBundle;

public class JobParameters {
    final android.app.job.JobParameters platform;

    JobParameters(android.app.job.JobParameters platform) {
        this.platform = platform;
    }

    public String getTag() {
        PersistableBundle extras = platform.getExtras();
        return extras == null ? null : extras.getString(FirebaseJobDispatcher.EXTRA_TAG);
    }
}
