package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The level (0 to 100) that a vertical drag on the video sets, e.g. the volume.
 */
public class VideoTouchMoveIndicatorView extends ProgressBar {
    public VideoTouchMoveIndicatorView(Context context) {
        this(context, null);
    }

    public VideoTouchMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setProcess(int percent) {
        setProgress(Math.max(0, Math.min(100, percent)));
    }
}
