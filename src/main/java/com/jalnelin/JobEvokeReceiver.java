/*
 * Broadcast receiver that, for any intent it gets, asks PushJobScheduler to schedule the push jobs
 * again; it reads neither the intent's action nor its extras.
 */
package com.jalnelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.business.framework.push.service.PushJobScheduler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.kit.Logger;

public class JobEvokeReceiver extends BroadcastReceiver {
    private static final String TAG = "JobEvokeReceiver";

    @Override public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onReceive, start JobDispatcher");
        reschedule(context);
    }

    private void reschedule(Context context) {
        ServiceManager.getServiceOrNull(PushJobScheduler.class).scheduleJobs();
    }
}
