/*
 * Reacts to screen broadcasts to drive the delayed display of a saved push message. Screen on and
 * screen off first record the screen state. After that, screen on or user present may schedule a
 * delay-show job, while screen off cancels that job and reports the pending message as not shown.
 * Both paths read and write the delay state kept by the PushClickReporter service, and the slower
 * work runs on a background pool. Any Throwable raised while dispatching is logged, so the
 * broadcast itself never fails.
 */
package com.ss.android.application.app.notify.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.PushJobScheduler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.event.ScreenStateEventHelper;
import com.jalnelin.task.DelayShowTask;
import com.ss.android.application.app.notify.model.MessageExtras;
import com.ss.android.application.app.notify.model.PushMessageRecord;
import com.ss.android.application.app.notify.schedule.DelayedMessageManager;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.kit.Logger;

public class ScreenStateReceiver extends BroadcastReceiver {

    static final String TAG = ScreenStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                dispatchScreenState(true);
                handleScreenOn(context, intent);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                handleScreenOn(context, intent);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                dispatchScreenState(false);
                handleScreenOff(context, intent);
            }
        } catch (Throwable t) {
            Logger.error(TAG, "onTriggeredByUserPresent Error " + t);
        }
    }

    private void handleScreenOff(final Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        final PushClickReporter reporter = ServiceManager.getServiceOrNull(PushClickReporter.class);
        // Continues only when a delay-show time above zero is set, a message is saved and the
        // showing flag is true; if any one is missing, it returns early.
        if (reporter.getDelayShowScreenOnTimePref().getValue() <= 0 || !reporter.isMessageSaved()
                || !reporter.getNotifyShowingPref().getValue()) {
            return;
        }

        Logger.info("DELAY_TEST", "ScreenStateReceiver ACTION_SCREEN_OFF");
        ThreadPools2.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PushMessageRecord messageRecord = reporter.getPendingRecord();
                    // The job is cancelled before the record is inspected, so it is cancelled even
                    // when the record or its model is null.
                    ServiceManager.getServiceOrNull(PushJobScheduler.class).cancelNotifyDelayShowJob();
                    if (messageRecord != null && messageRecord.model != null) {
                        MessageExtras extras = messageRecord.model.mMessageExtras;
                        // Extras are created when absent so the delay-show marker can be set
                        // before the failure report reads the model.
                        if (extras == null) {
                            extras = new MessageExtras();
                            messageRecord.model.mMessageExtras = extras;
                        }
                        extras.mFromDelayShow = true;
                        NotifyStatistics.reportShowFailure(context, messageRecord.model, "screen_off");
                    }
                    // Runs whenever nothing above threw, resetting the delay time to -1 and the
                    // flag to false even when there was no record.
                    reporter.setDelayState(-1, false);
                } catch (Throwable t) {
                    Logger.info(TAG, "onTriggeredByScreenOff Error " + t);
                }
            }
        });
    }

    private void handleScreenOn(final Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        final PushClickReporter reporter = ServiceManager.getServiceOrNull(PushClickReporter.class);
        // Nothing is scheduled while a notification is already showing or when no message is
        // saved.
        if (reporter.getNotifyShowingPref().getValue() || !reporter.isMessageSaved()) {
            return;
        }

        if (!ForegroundMonitor.getInstance().isForeground()) {
            return;
        }

        // Throttle: if the last delay show was at 1000 ms and showDelayMillis is 5000, screen-on
        // events before 6000 ms are ignored.
        if ((System.currentTimeMillis() - reporter.getLastDelayShowTime()) < DelayedMessageManager.showDelayMillis) {
            return;
        }

        Logger.info("DELAY_TEST", "ScreenStateReceiver ACTION_SCREEN_ON");
        ThreadPools2.execute(new Runnable() {
            @Override
            public void run() {
                PushMessageRecord record = reporter.getPendingRecord();
                // The showing flag is read again because it may have changed between the check on
                // the receiving thread and this background run.
                if (DelayShowTask.shouldDelayShow(record) && !reporter.getNotifyShowingPref().getValue()) {
                    try {
                        // The state is stamped with the current time before scheduling; this is
                        // the time the throttle above compares against.
                        reporter.setDelayState(System.currentTimeMillis(), true);
                        ServiceManager.getServiceOrNull(PushJobScheduler.class).scheduleNotifyDelayShowJob(record.model.delayShowInterval);
                    } catch (Throwable t) {
                        Logger.info(TAG, "onTriggeredByUserPresent Error " + t);
                    }
                }
            }
        });
    }

    private void dispatchScreenState(boolean on) {
        ScreenStateEventHelper.markScreenState(on);
    }

}
