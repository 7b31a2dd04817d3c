/*
 * CoordinatorLayout that passes the dx and dy of each nested pre-scroll to one optional listener
 * after the normal handling has run. The other nested-scroll and fling overrides only forward to
 * the parent class.
 */
package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SSCoordinatorLayout extends CoordinatorLayout {

    /**
     * 滑动监听接口
     */
    public interface ScrollListener {
        void onScroll(int dx, int dy);
    }

    /**
     * A single listener, null until set; each call to setSSCoordinatorScrollListener replaces it,
     * and setting null stops the reports.
     */
    private ScrollListener scrollListener;

    public SSCoordinatorLayout(Context context, AttributeSet att, int defStyle) {
        super(context, att, defStyle);
    }

    public void setSSCoordinatorScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // super runs first, so consumed is already filled in when the listener is called; the
        // listener still receives the original dx and dy, not the consumed amounts.
        super.onNestedPreScroll(target, dx, dy, consumed);
        if (null != scrollListener) {
            scrollListener.onScroll(dx, dy);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return super.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }
}
