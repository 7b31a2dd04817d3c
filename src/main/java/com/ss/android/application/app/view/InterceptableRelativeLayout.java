package com.ss.android.application.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows every touch to a listener before its children get it. The listener
 * returns true to take the touch for this layout; false lets it go on to the children.
 */
public class InterceptableRelativeLayout extends RelativeLayout {
    private View.OnTouchListener interceptTouchListener;

    public InterceptableRelativeLayout(Context context) {
        super(context);
    }

    public InterceptableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptTouchListener(View.OnTouchListener listener) {
        this.interceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null && interceptTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
