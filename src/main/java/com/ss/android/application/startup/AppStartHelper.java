package com.ss.android.application.startup;

import android.app.Application;

/**
 * Holds the start-up step (set before {@link #start}) and runs it once per process.
 */
public final class AppStartHelper {
    public static volatile AppStartup.Initializer instance;

    private static boolean started;

    private AppStartHelper() {
    }

    public static synchronized void start(Application application) {
        if (started || instance == null) {
            return;
        }
        started = true;
        instance.initialize(application);
    }
}
