/*
 * Reports every click to onDebouncedClick with an ignore flag that is true when it comes within
 * the debounce interval of the last accepted click. Only accepted clicks reset the timer, so a
 * steady run of fast taps keeps being flagged.
 */
package com.ss.android.application.article.view;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Starts at 0, and elapsedRealtime counts from boot, so the first click is accepted.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        boolean ignore = now - this.lastClickTime < this.getDebounceInterval();
        if (!ignore) {
            this.lastClickTime = now;
        }

        this.onDebouncedClick(v, ignore);
    }

    protected long getDebounceInterval() {
        return ViewConfiguration.getLongPressTimeout();
    }

    public abstract void onDebouncedClick(View view, boolean ignore);
}
