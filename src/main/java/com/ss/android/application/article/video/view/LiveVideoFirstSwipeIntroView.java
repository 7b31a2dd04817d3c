package com.ss.android.application.article.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

/**
 * The hint shown over the whole window the first time the video list opens: a dimmed screen that tells to swipe
 * up for the next video. The first touch removes it.
 */
public class LiveVideoFirstSwipeIntroView extends FrameLayout {

    public LiveVideoFirstSwipeIntroView(Context context) {
        super(context);
        setBackgroundColor(0xB3000000);
        TextView hint = new TextView(context);
        hint.setText(R.string.live_video_first_swipe_intro);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }
}
