package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

/**
 * The "swipe up for more" hint that the video list shows over its middle and animates (fade, scale, move up).
 */
public class DoubleListVideoSecondSwipeView extends TextView {

    public DoubleListVideoSecondSwipeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.double_list_video_second_swipe);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setShadowLayer(4f, 0f, 1f, 0x99000000);
    }
}
