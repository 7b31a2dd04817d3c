/*
 * Frame layout that watches touches on itself and reports upward swipes of more than 50 dp to a
 * listener without consuming any event. The starting height is taken on DOWN, compared on each
 * MOVE and cleared on UP.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.uilib.utils.ViewUtils;

public class InstantViewTouchMask extends FrameLayout implements View.OnTouchListener {


    private float touchStartY = 0;
    private SwipeUpListener actionListener;
    /**
     * 上滑事件监听
     */
    public interface SwipeUpListener {
        void onSwipeUp();
    }

    public InstantViewTouchMask(Context context) {
        super(context);
        initTouchListener();
    }

    public InstantViewTouchMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    private void initTouchListener() {
        setOnTouchListener(this);
    }

    public void setActionListener(SwipeUpListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: at density 3 the threshold is 150 px, so from y = 900 a move to y = 740
                // covers 160 px and fires. Moving the start to 740 means a continued swipe fires
                // again after each further 150 px.
                if (touchStartY - event.getY() > (int) ViewUtils.dipToPx(getContext(), 50)) {
                    if (actionListener != null) {
                        actionListener.onSwipeUp();
                    }
                    touchStartY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                touchStartY = 0;
                break;
        }
        // return false, 不消费事件
        return false;
    }
}
