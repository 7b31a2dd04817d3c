/*
 * Counts tracked activities that have started but not yet stopped, where the callback decides
 * which activities are tracked. The callback is told when the count goes from zero to one, that
 * is, when the first tracked activity starts.
 */
package com.ss.android.framework.statistic;

import android.app.Activity;

import com.bytedance.i18n.business.framework.legacy.service.statistic.ActivityCallback;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ActivityLifecycleTracker;

public class ForegroundTracker implements ActivityLifecycleTracker {
    private int depth = 0;
    private ActivityCallback listener;

    @Override
    public void setCallback(ActivityCallback activityCallback) {
        this.listener = activityCallback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This returns early without a callback, or when shouldTrack returns false.
        if (this.listener == null || !this.listener.shouldTrack(activity)) return;
        if (this.depth == 0) this.listener.onActivity(activity);
        this.depth += 1;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.listener == null || !this.listener.shouldTrack(activity)) return;
        this.depth--;
        // Clamping keeps an unmatched stop, such as one for an activity started before
        // setCallback, from making the next start miss the zero check.
        if (this.depth < 0)
            this.depth = 0;
    }
}
