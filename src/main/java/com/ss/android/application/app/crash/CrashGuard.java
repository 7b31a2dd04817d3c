package com.ss.android.application.app.crash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Catches the process's uncaught exceptions: counts the runs that ended in a crash one after
 * another (a run that ends without one starts the count again), tells the crash handler, then
 * passes the crash on to the handler that was installed before.
 */
public class CrashGuard implements Thread.UncaughtExceptionHandler {

    /** Told of each uncaught exception, with its stack trace as text. */
    public interface CrashHandler {
        void onCrash(Throwable throwable, String stacktrace);
    }

    private static final CrashGuard INSTANCE = new CrashGuard();
    private static final String PREFS = "crash_guard";
    private static final String KEY_CONTINUE_COUNT = "continue_count";
    private static final String KEY_LAST_RUN_CRASHED = "last_run_crashed";

    private CrashHandler crashHandler;
    private Thread.UncaughtExceptionHandler previousHandler;
    private Application application;
    private SharedPreferences prefs;
    private int continueCount;

    public static CrashGuard getInstance() {
        return INSTANCE;
    }

    public CrashGuard setCrashHandler(CrashHandler handler) {
        this.crashHandler = handler;
        return this;
    }

    /**
     * Reads the count of the runs before; a second call for the same application does nothing
     * (a new Application, as each test's, reads its own prefs).
     */
    public synchronized void install(Application application) {
        if (application == this.application) {
            return;
        }
        this.application = application;
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        continueCount = prefs.getBoolean(KEY_LAST_RUN_CRASHED, false)
                ? prefs.getInt(KEY_CONTINUE_COUNT, 0) : 0;
        prefs.edit().putBoolean(KEY_LAST_RUN_CRASHED, false)
                .putInt(KEY_CONTINUE_COUNT, continueCount).apply();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * How many runs in a row have crashed, this one's crash included once it happened.
     */
    public int getContinueCount() {
        return continueCount;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        synchronized (this) {
            continueCount++;
            if (prefs != null) {
                // commit, not apply: the process is about to end.
                prefs.edit().putBoolean(KEY_LAST_RUN_CRASHED, true)
                        .putInt(KEY_CONTINUE_COUNT, continueCount).commit();
            }
        }
        if (crashHandler != null) {
            crashHandler.onCrash(throwable, Log.getStackTraceString(throwable));
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
