// Stand-in for the touch-tile image viewer library's FixScrollJumpViewPager (not served by any
// registry): a ViewPager for zoomable images that keeps a page change from jumping while a touch
// scroll is under way.
package com.ixigua.touchtileimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class FixScrollJumpViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public FixScrollJumpViewPager(Context context) {
        super(context);
    }

    public FixScrollJumpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, getScrollState() == SCROLL_STATE_IDLE);
    }

    private int scrollState = SCROLL_STATE_IDLE;

    {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    public int getScrollState() {
        return scrollState;
    }
}
