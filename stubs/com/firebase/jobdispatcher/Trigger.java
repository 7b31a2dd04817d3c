// Part of the stand-in for Firebase JobDispatcher (not served by the registry): jobs are scheduled
// with Android's own JobScheduler, and the app's JobService is a platform JobService.
// Trigger: when a job may run: executionWindow(start, end) in seconds from now.
package com.firebase.jobdispatcher;

public class Trigger {
    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad window " + windowStart + ".." + windowEnd);
        }
        return new Trigger(windowStart, windowEnd);
    }
}
