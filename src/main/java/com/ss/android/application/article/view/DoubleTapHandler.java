/*
 * Tells single taps from double taps on views. A touch listener records where each press goes
 * down, and doClick decides on each click. A first click is held as pending, and a main-looper
 * timer reports it as a single tap after doubleTapTimeout. A second click on the same view,
 * pressed close enough to the first, cancels that timer and becomes a double tap. The timer and
 * doClick both read and clear the same pending view and press coordinates.
 */
package com.ss.android.application.article.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

import com.ss.android.uilib.IntervalClickListener;

import java.lang.ref.WeakReference;

public abstract class DoubleTapHandler extends IntervalClickListener {
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * One handler serves all instances, but each instance posts only its own resetRunnable, so
     * removeCallbacks cancels just this instance's timer.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int doubleTapTimeout = DOUBLE_TAP_TIMEOUT;
    /**
     * Held weakly because the view keeps the listener alive through setOnTouchListener; later
     * attachments reuse it while it has not been collected.
     */
    private WeakReference<View.OnTouchListener> listenerRef;
    /**
     * Press points as {x, y}: lastDown is the latest press, and previousDown is the press before
     * it while a tap is pending. Both are zeroed once no tap is pending.
     */
    float[] previousDown;
    float[] lastDown;
    boolean pending;
    View pendingView;
    /**
     * Runs when no second click arrives in time. It reports the held view as a single tap and
     * clears the pending state and both points.
     */
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            DoubleTapHandler.this.pending = false;
            if (DoubleTapHandler.this.pendingView != null) {
                DoubleTapHandler.this.onSingleTap(DoubleTapHandler.this.pendingView);
                DoubleTapHandler.this.pendingView = null;
            }
            float[] coords = DoubleTapHandler.this.previousDown;
            DoubleTapHandler.this.previousDown[1] = 0.0F;
            coords[0] = 0.0F;
            coords = DoubleTapHandler.this.lastDown;
            DoubleTapHandler.this.lastDown[1] = 0.0F;
            coords[0] = 0.0F;
        }
    };
    private int touchSlop;
    /**
     * 0 lets clicks through at once; a positive value keeps the click interval given at
     * construction (setSingleTapDelay switches between the two).
     */
    private long singleTapDelay;

    /**
     * Passes a 0 interval, so until setSingleTapDelay sets a positive value, onClick goes straight
     * to doClick.
     */
    public DoubleTapHandler() {
        super(0L);
        this.previousDown = new float[2];
        this.lastDown = new float[2];
        float[] coords = this.previousDown;
        this.previousDown[1] = 0.0F;
        coords[0] = 0.0F;
        coords = this.lastDown;
        this.lastDown[1] = 0.0F;
        coords[0] = 0.0F;
        this.touchSlop = -1;
    }

    public DoubleTapHandler(long delay) {
        super(delay);
        this.singleTapDelay = delay;
        this.previousDown = new float[2];
        this.lastDown = new float[2];
        float[] coords = this.previousDown;
        this.previousDown[1] = 0.0F;
        coords[0] = 0.0F;
        coords = this.lastDown;
        this.lastDown[1] = 0.0F;
        coords[0] = 0.0F;
        this.touchSlop = -1;
    }

    public void attachTouchListener(View view) {
        View.OnTouchListener listener;
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            listener = this.listenerRef.get();
        } else {
            listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only presses are recorded. Returning false leaves the event to the view, so
                    // its click handling still runs.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        DoubleTapHandler.this.recordDown(event.getX(), event.getY());
                    }

                    return false;
                }
            };
            this.listenerRef = new WeakReference<>(listener);
        }

        view.setOnTouchListener(listener);
    }

    public void recordDown(float x, float y) {
        float[] previous = this.previousDown;
        // With a tap pending, this press may be the second tap, so the first press is kept for the
        // distance check.
        if (this.pending) {
            float[] last = this.lastDown;
            previous[0] = last[0];
            previous[1] = last[1];
        } else {
            previous[1] = 0.0F;
            previous[0] = 0.0F;
        }

        float[] last = this.lastDown;
        last[0] = x;
        last[1] = y;
    }

    @Override
    public void onClick(View v) {
        // Both the inherited interval and singleTapDelay must be positive to route through
        // IntervalClickListener; otherwise each click reaches doClick at once.
        if (this.clickInterval > 0L && this.singleTapDelay > 0L) {
            super.onClick(v);
        } else {
            this.doClick(v);
        }

    }

    @Override
    public void doClick(View v) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        }

        // Cancelling first stops resetRunnable from reporting the held view a second time after
        // this click handles it.
        mainHandler.removeCallbacks(this.resetRunnable);
        // Needs a pending tap on the same view and both axes within touchSlop. For example, slop 8
        // with presses at (100, 200) and (104, 205) gives gaps 4 and 5, which is a double tap. If
        // no presses were recorded, both points stay at zero and the distance test passes whenever
        // touchSlop is above 0.
        if (this.pending && v == this.pendingView && Math.abs(this.previousDown[0] - this.lastDown[0]) < this.touchSlop && Math.abs(this.previousDown[1] - this.lastDown[1]) < this.touchSlop) {
            // A false result means the subclass did not take the double tap, so it is reported as
            // a single tap.
            if (!this.onDoubleTap(v)) {
                this.onSingleTap(v);
            }

            this.pendingView = null;
            this.pending = false;
            float[] coords = this.previousDown;
            this.previousDown[1] = 0.0F;
            coords[0] = 0.0F;
            coords = this.lastDown;
            this.lastDown[1] = 0.0F;
            coords[0] = 0.0F;
        } else {
            // A click on another view, or one pressed too far away, first flushes the held view as
            // its own single tap.
            if (this.pendingView != null) {
                this.onSingleTap(this.pendingView);
                this.pendingView = null;
            }

            // Views the subclass ignores get an immediate single tap without waiting for a second
            // one.
            if (this.shouldIgnore(v)) {
                this.onSingleTap(v);
            } else {
                this.pendingView = v;
                this.pending = true;
                mainHandler.postDelayed(this.resetRunnable, this.doubleTapTimeout);
            }
        }

    }

    protected abstract boolean shouldIgnore(View view);

    protected abstract boolean onDoubleTap(View view);

    protected abstract void onSingleTap(View view);

    public void setDoubleTapTimeout(int timeout) {
        this.doubleTapTimeout = timeout;
    }

    public void setSingleTapDelay(long delay) {
        this.singleTapDelay = delay;
    }
}
