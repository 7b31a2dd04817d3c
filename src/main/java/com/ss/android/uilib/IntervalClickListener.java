package com.ss.android.uilib;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes at most one click in each {@code clickInterval} milliseconds and
 * hands it to {@link #doClick}; an interval of 0 lets every click through. Unlike
 * {@link DebouncedClickListener}, subclasses may take over {@link #onClick} themselves.
 */
public abstract class IntervalClickListener implements View.OnClickListener {
    protected final long clickInterval;
    private long lastClickTime;

    public IntervalClickListener(long clickInterval) {
        this.clickInterval = clickInterval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clickInterval > 0 && lastClickTime != 0 && now - lastClickTime < clickInterval) {
            return;
        }
        lastClickTime = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
