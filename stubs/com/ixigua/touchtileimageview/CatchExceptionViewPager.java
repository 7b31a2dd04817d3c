// Stand-in for the touch-tile image viewer library's CatchExceptionViewPager (not served by any
// registry): the pager of zoomable images that drops the IllegalArgumentException a ViewPager
// throws for a multi-touch event it lost track of (pointer index out of range).
package com.ixigua.touchtileimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CatchExceptionViewPager extends FixScrollJumpViewPager {
    public CatchExceptionViewPager(Context context) {
        super(context);
    }

    public CatchExceptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
