package com.ss.android.framework.handler;

import android.os.SystemClock;

import com.ss.android.utils.kit.Logger;

/**
 * Times how long a page stays: from when the tracker is made (the page opens) until release()
 * (the page goes away), which logs the time once.
 */
public class DurationTracker {
    private final long startTime = SystemClock.elapsedRealtime();
    private boolean released;

    public void release() {
        if (released) {
            return;
        }
        released = true;
        Logger.d("DurationTracker", "stayed " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
