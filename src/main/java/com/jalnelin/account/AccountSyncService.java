/*
 * Hosts the sync adapter that the system calls on each sync of the app's account; instead of
 * moving data, each sync notifies observers of AccountProvider's URI and records a wake-up. One
 * adapter is built per process and shared by all service instances, and onBind hands its binder to
 * the system. Each sync increments counters kept in JobModel. Once the time since the first wake
 * of the current window exceeds an interval, it sends a wake-up statistic with the elapsed time
 * and count and starts a new window. Every sync also sends an app-active event carrying the
 * running total.
 */
package com.jalnelin.account;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.business.framework.push.service.PushActiveNotifier;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.AlarmJobService;
import com.jalnelin.job.JobModel;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Service that exposes the account sync adapter.
 */
public class AccountSyncService extends Service {
    private static final Object sSyncAdapterLock = new Object();
    /**
     * Volatile so a thread reading the field outside the lock sees a fully built adapter.
     */
    private static volatile AccountSyncAdapter sAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (sAdapter == null) {
            synchronized (sSyncAdapterLock) {
                if (sAdapter == null) {
                    // The application context is used so the static adapter does not reference
                    // this Service instance.
                    sAdapter = new AccountSyncAdapter(getApplicationContext(), true);
                }
            }
        }
        Logger.debug(SyncAdapterUtils.TEST_TAG, "AccountSyncService onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system calls onPerformSync through this binder.
        return sAdapter == null ? null : sAdapter.getSyncAdapterBinder();
    }

    static class AccountSyncAdapter extends AbstractThreadedSyncAdapter {

        public AccountSyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority,
                                  ContentProviderClient provider, SyncResult syncResult) {
            Logger.warn(SyncAdapterUtils.TEST_TAG, "AccountSyncAdapter onPerformSync");
            // Throwable is caught so a failure in the notify or the wake-up bookkeeping is only
            // logged and never leaves the sync thread.
            try {
                // Passing false for syncToNetwork keeps this notification from requesting another
                // sync.
                getContext().getContentResolver().notifyChange(AccountProvider.CONTENT_URI, null, false);
                sendWakeUpEvent(getContext());
            } catch (Throwable e) {
                Logger.error(SyncAdapterUtils.TEST_TAG, "onPerformSync Error " + e);
            }
        }

        private void sendWakeUpEvent(Context context) {
            if (null == context) {
                return;
            }
            JobModel model = JobModel.getInstance();
            // A running total of syncs that this method never resets.
            int syncEventWakeTimes = model.mSyncEventWakeTimes.getIntValue();
            syncEventWakeTimes += 1;

            // Counts the wakes in the current window, including this one once 1 is added.
            int wakeTimes = model.mSyncAdapterWakeTimes.getIntValue();
            long firstWakeTime = model.mSyncAdapterFirstWakeTime.getLongValue();
            wakeTimes = wakeTimes + 1;
            long time = System.currentTimeMillis();
            // When the stored first wake time is 0, no statistic is sent and the current time is
            // saved as the window start.
            if (firstWakeTime != 0) {
                long wakeDuration = time - firstWakeTime;
                // Example with the 4-minute debug interval: first wake at T, sync at T+300000 ms
                // gives 300000 > 240000, so the event is sent with that duration and the
                // incremented count.
                if (wakeDuration > getInterval()) {
                    try {
                        // Both statistic services are initialized with this context before the
                        // event is built; any failure up to sending is swallowed, and the window
                        // is still reset.
                        AppLog.init(context);
                        ServiceManager.getService(StatisticService.class).init(context);
                        AlarmJobService.WakeUpEventV3 event = new AlarmJobService.WakeUpEventV3();
                        event.mWakeTypes = "Sync";
                        event.mWakeDuration = wakeDuration;
                        event.mWakeTimes = wakeTimes;
                        StatisticSender.send(context, event);
                    } catch (Throwable t) {
                        // failures while sending the wake-up event are ignored
                    }
                    Logger.debug(SyncAdapterUtils.TEST_TAG, "first wake time-->" + firstWakeTime + ", wakeTimes-->" + wakeTimes);
                    // The new window starts at 0 with the current time as its first wake, so the
                    // next sync counts as 1.
                    wakeTimes = 0;
                } else {
                    // keep the first wake time of the current interval
                    time = firstWakeTime;
                }
            }
            // Saves the window start, the window count and the running total.
            model.saveSyncWakeUpParams(time, wakeTimes, syncEventWakeTimes);
            // Sent on every sync, whether or not the window closed.
            ServiceManager.getService(PushActiveNotifier.class).sendAppActiveEvent(context,
                    "From Sync Adapter", syncEventWakeTimes);

            Logger.info(SyncAdapterUtils.TEST_TAG, "AccountSyncAdapter refreshCategories syncEventWakeTimes == " + syncEventWakeTimes);
        }

        private long getInterval() {
            // The short timer applies only when debug mode and the feature flag are both true.
            boolean enableDefaultTimer = ServiceManager.getService(FeatureFlagService.class).isDebugMode() &&
                    ServiceManager.getService(FeatureFlags.class).getBooleanValue();
            if (enableDefaultTimer) {
                return TimeUnit.MINUTES.toMillis(4);
            }
            // The default is configured in seconds and converted to milliseconds to match
            // wakeDuration.
            return TimeUnit.SECONDS.toMillis(JobModel.DEFAULT_SYNC_INTERVAL_SECONDS);
        }
    }
}
