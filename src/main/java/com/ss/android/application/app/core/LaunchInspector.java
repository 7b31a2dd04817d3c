package com.ss.android.application.app.core;

import android.os.SystemClock;

/**
 * Measures how long the app stayed in the background before it came to the front again. AppData
 * tells it when the last foreground activity pauses and when one resumes.
 */
public class LaunchInspector {
    private long backgroundSince;
    private long backgroundDuration;

    public void onBackground() {
        backgroundSince = SystemClock.elapsedRealtime();
    }

    public void onForeground() {
        if (backgroundSince > 0) {
            backgroundDuration = SystemClock.elapsedRealtime() - backgroundSince;
            backgroundSince = 0;
        }
    }

    /**
     * Milliseconds of the last stay in the background; 0 before the app ever left the front.
     */
    public long getBackgroundDuration() {
        return backgroundDuration;
    }

    /** Forgets the last background stay once it has been acted upon (e.g. the feed refreshed for it). */
    public void reset() {
        backgroundSince = 0;
        backgroundDuration = 0;
    }
}
