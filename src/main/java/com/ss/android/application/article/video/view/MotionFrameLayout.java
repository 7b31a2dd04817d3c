package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a video detail page that holds the player; the page resizes it to the video's
 * height (BaseLiveVideoDetailFragment).
 */
public class MotionFrameLayout extends FrameLayout {
    public MotionFrameLayout(Context context) {
        super(context);
    }

    public MotionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
