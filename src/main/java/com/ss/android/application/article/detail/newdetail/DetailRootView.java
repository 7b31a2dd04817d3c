/*
 * Detects quick taps anywhere on this coordinator layout and lets a listener decide whether to
 * intercept them from the children. A touch-down records its time and position. Movement beyond
 * the touch slop, or any other action, marks the gesture as moved. A release that stayed within
 * the slop and the long-press timeout is then handed to the listener.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;

public class DetailRootView extends CoordinatorLayout {

    public interface InterceptClickListener {
        boolean onIntercept(View view);
    }

    private InterceptClickListener interceptClickListener;

    private float[] origin;

    private boolean moved;

    private final int touchSlop;

    private long touchDown;

    public DetailRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDown = System.currentTimeMillis();
                // Each DOWN starts a fresh gesture; MOVE and UP read this origin, so they depend
                // on a DOWN having come first.
                origin = new float[] { ev.getX(), ev.getY() };
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchSlop < Math.abs(ev.getX() - origin[0]) ||
                        touchSlop < Math.abs(ev.getY() - origin[1])) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                long timeInterval = System.currentTimeMillis() - touchDown;

                if (!moved
                        && timeInterval <= ViewConfiguration.getLongPressTimeout()
                        && touchSlop >= Math.abs(ev.getX() - origin[0])
                        && touchSlop >= Math.abs(ev.getY() - origin[1]) && interceptClickListener != null) {
                    // This is the only place where interception can start, and the listener's
                    // answer becomes the result for this release.
                    return interceptClickListener.onIntercept(this);
                }

                break;
            default:
                // Cancel, extra pointers and any other action rule the gesture out as a tap.
                moved = true;
        }
        // Returning false leaves every other event to the children.
        return false;
    }

    public void setInterceptClickListener(InterceptClickListener listener) {
        interceptClickListener = listener;
    }
}
