package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer of the "me" tab. While the drawer is closed, the page shown beside it decides through
 * its ContentSlideCallback whether a touch may start sliding the drawer, so its own horizontal
 * lists keep their swipes.
 */
public class MyDrawerLayout extends DrawerLayout {

    /**
     * Implemented by the page beside the drawer.
     */
    public interface ContentSlideCallback {
        /**
         * Whether a touch at y (in this layout's coordinates) may start sliding the drawer.
         */
        boolean canSlide(float y);
    }

    /**
     * DrawerLayout's listener, under the name that the pages of this drawer use.
     */
    public interface DrawerListener extends DrawerLayout.DrawerListener {
    }

    private ContentSlideCallback contentSlideCallback;

    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContentSlideCallback(ContentSlideCallback callback) {
        contentSlideCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentSlideCallback != null && !isDrawerOpen(Gravity.START)
                && !contentSlideCallback.canSlide(ev.getY())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
