/*
 * Installs a crash handler when the app initializes, and after init replays crashes that were
 * stored during earlier runs. On each crash, init's handler builds a CrashEvent and tries
 * CrashEvent.report. When that returns false, it saves a CrashRecord through the CrashRecordDao
 * service instead. postInit submits background work that reads every stored record, clears the
 * table and sends each one as a CrashEvent through StatisticSender. The crash record table is the
 * state the two paths share: the crash path writes to it and the next start's postInit drains it.
 */
package com.ss.android.application.startprotector;

import android.app.Application;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.init.service.ApplicationInitializer;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.crash.CrashGuard;
import com.ss.android.application.startprotector.event.CrashEvent;
import com.ss.android.application.startprotector.record.CrashRecord;
import com.ss.android.application.startprotector.record.CrashRecordDao;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.launch.PerfMonitor;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.utils.app.Singleton;

import java.util.List;

public class StartProtector implements ApplicationInitializer {
    final static String TAG = "StartProtector";

    /**
     * Lazily builds a StartProtector: create delegates to createInstance, which constructs a new
     * one.
     */
    private static Singleton<StartProtector> instanceHolder =
        new Singleton<StartProtector>() {

            @Override
            protected StartProtector create() {
                return createInstance();
            }

            protected StartProtector createInstance() {
                return new StartProtector();
            }
        };

    /**
     * Returns whatever ServiceManager has registered for ApplicationInitializer, which need not be
     * this class.
     */
    public static ApplicationInitializer getService() {
        return ServiceManager.getServiceOrNull(ApplicationInitializer.class);
    }

    @Override
    public void init(Application application) {
        CrashGuard crashGuard = CrashGuard.getInstance();
        // The lambda captures crashGuard so that recordCrash reads the continue count at the
        // moment of the crash; install runs on whatever setCrashHandler returns, so the handler is
        // set before installation.
        crashGuard.setCrashHandler((throwable, stacktrace) -> recordCrash(crashGuard, throwable, stacktrace))
            .install(application);
    }

    /**
     * Reports the crash right away if possible, otherwise stores it so it can be sent later.
     */
    private static void recordCrash(CrashGuard crashGuard,
                                    Throwable throwable, String stacktrace) {
        // Any failure while building, reporting or storing is caught and dropped, so the crash
        // handler itself never throws.
        try {
            CrashEvent crashEvent = new CrashEvent();
            crashEvent.mStacktrace = stacktrace;
            crashEvent.mTimeStamp = System.currentTimeMillis();
            // String.valueOf yields "null" for a null throwable and otherwise the throwable's
            // toString.
            crashEvent.mErrorMessage = String.valueOf(throwable);
            crashEvent.mContinueCount = crashGuard.getContinueCount();
            // 1 when PerfMonitor reports ready at crash time, otherwise 0.
            crashEvent.mPageShown = PerfMonitor.getInstance().isReady ? 1 : 0;

            // report returns true only when the debug path sent the event; in every other case the
            // crash is stored for postInit to send on a later start.
            if (!CrashEvent.report(crashEvent)) {
                CrashRecordDao dao =
                    ServiceManager.getServiceOrNull(CrashRecordDao.class);
                // The constructor takes no timestamp, so crashEvent.mTimeStamp is not passed into
                // the record. String.valueOf turns a null stacktrace into "null", which fits the
                // NOT NULL stacktrace column.
                CrashRecord crashRecord = new CrashRecord(
                    String.valueOf(throwable),
                    String.valueOf(stacktrace),
                    crashEvent.mContinueCount,
                    crashEvent.mPageShown
                );
                dao.insert(crashRecord);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void postInit() {
        // The work runs through ThreadPoolHelper.submit, so reading and deleting records stays off
        // the calling thread.
        new ThreadPoolHelper() {
            @Override
            public void run() {
                try {
                    CrashRecordDao dao =
                        ServiceManager.getServiceOrNull(CrashRecordDao.class);
                    List<CrashRecord> crashRecords = dao.getAll();
                    // A null or empty list returns before anything is deleted or sent.
                    if (CollectionUtils.isEmpty(crashRecords)) {
                        return;
                    }
                    // Records are cleared before sending, so a failure partway through the loop
                    // drops the remaining ones rather than leaving them for the next start.
                    dao.deleteAll();
                    Logger.debug(TAG, "[crash] size-->" + crashRecords.size());
                    // getAll orders rows by timestamp ascending, so events go out oldest first.
                    for (int i = 0; i < crashRecords.size(); ++i) {
                        CrashRecord crashRecord = crashRecords.get(i);
                        Logger.debug(TAG, "[crash(" + i + ")] " + crashRecords.get(i).getErrorMsg());
                        CrashEvent crashEvent = new CrashEvent();
                        // Each event keeps the stored record's timestamp rather than the replay
                        // time.
                        crashEvent.mTimeStamp = crashRecord.getTimestamp();
                        crashEvent.mStacktrace = crashRecord.getStacktrace();
                        crashEvent.mErrorMessage = crashRecord.getErrorMsg();
                        crashEvent.mContinueCount = crashRecord.getContinueCount();
                        crashEvent.mPageShown = crashRecord.getPageShown();

                        StatisticSender.send(crashEvent);
                    }
                } catch (Throwable throwable) {
                    // Unlike the crash path, failures here are reported rather than swallowed.
                    ThrowableReporter.reportThrowable(throwable);
                }
            }
        }.submit();
    }
}
