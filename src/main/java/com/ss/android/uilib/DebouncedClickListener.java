package com.ss.android.uilib;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click in each interval and drops the clicks that follow
 * it too fast (a double tap opens a page once). A subclass handles the click in whichever of
 * onDebouncedClick, doClick, onSingleClick or onClickView it overrides: each one by default
 * hands the click to the next (onViewClicked and onViewClick last).
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final long DEFAULT_INTERVAL = 500L;

    private final long minimalInterval;
    private long lastClickTime;

    public DebouncedClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public DebouncedClickListener(long minimalInterval) {
        this.minimalInterval = minimalInterval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < minimalInterval) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public void onDebouncedClick(View v) {
        doClick(v);
    }

    public void doClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
        onClickView(v);
    }

    public void onClickView(View v) {
        onViewClicked(v);
    }

    public void onViewClicked(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
    }
}
