package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip over the video (the retry tip after an error, the replay tip at the end): a background, an
 * icon and a line of text, set together by setContent.
 */
public class VideoTipLayout extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public VideoTipLayout(Context context) {
        this(context, null);
    }

    public VideoTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(int backgroundRes, int iconRes, int textRes) {
        iconView.setBackgroundResource(backgroundRes);
        iconView.setImageResource(iconRes);
        textView.setText(textRes);
    }
}
