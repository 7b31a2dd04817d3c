package com.ss.android.uilib.base;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener that ignores every callback, so that a subclass overrides only those it
 * needs.
 */
public abstract class PageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
