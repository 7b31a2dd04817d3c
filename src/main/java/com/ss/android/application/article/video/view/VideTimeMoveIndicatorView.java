package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the time a horizontal drag on the video seeks to, with the direction of the drag: a
 * positive velocity seeks forward, a negative one backward.
 */
public class VideTimeMoveIndicatorView extends TextView {
    public VideTimeMoveIndicatorView(Context context) {
        super(context);
    }

    public VideTimeMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(boolean visible, int velocity, String time) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
        String prefix = velocity > 0 ? "\u00bb " : velocity < 0 ? "\u00ab " : "";
        setText(time == null ? prefix : prefix + time);
    }
}
