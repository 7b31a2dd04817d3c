package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under a news-card carousel. With auto-play on, each page stays for the duration and
 * then the listener is asked to move on from the current page; the dots follow setCurrentItem.
 */
public class BreakingNewsCardIndicatorView extends View {

    /** Told when the shown page's time is up, with that page's index. */
    public interface IndicatorPositionListener {
        void onIndicatorPositionIncrease(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int currentItem;
    private int duration = 7000;
    private boolean autoPlay;
    private IndicatorPositionListener listener;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && listener != null && count > 1) {
                listener.onIndicatorPositionIncrease(currentItem);
            }
        }
    };

    public BreakingNewsCardIndicatorView(Context context) {
        this(context, null);
    }

    public BreakingNewsCardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int durationMs) {
        this.duration = durationMs;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setIndicatorPositionIncreaseCallback(IndicatorPositionListener listener) {
        this.listener = listener;
    }

    /** Marks the page as shown; with auto-play on, its time starts again. */
    public void setCurrentItem(int position) {
        this.currentItem = position;
        invalidate();
        schedule();
    }

    public void pauseAutoPlay() {
        autoPlay = false;
        removeCallbacks(advance);
    }

    public void release() {
        pauseAutoPlay();
        listener = null;
    }

    private void schedule() {
        removeCallbacks(advance);
        if (autoPlay && duration > 0) {
            postDelayed(advance, duration);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float radius = getHeight() / 2f;
        float gap = radius * 3;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentItem ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + gap * i, radius, radius, paint);
        }
    }
}
