package com.ss.android.application.startup;

import android.app.Application;

/**
 * The app's start-up step that runs once the main process is up (MainInitTask hands it to AppStartHelper).
 */
public final class AppStartup {
    private AppStartup() {
    }

    /** The work of the start-up step. */
    public interface Initializer {
        void initialize(Application application);
    }
}
