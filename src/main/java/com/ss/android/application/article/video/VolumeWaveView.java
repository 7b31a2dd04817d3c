/*
 * Custom view that draws a translucent bar rising from its bottom edge and animates the bar's
 * height toward a new random value in 200 ms steps. A WHAT_ANIMATION message starts each step, and
 * each step's end schedules the next message. The loop runs until stopWave removes the pending
 * message and cancels the animator. Visibility changes and window attach and detach start or stop
 * the loop, and a detach during a running loop makes the next attach resume it.
 */
package com.ss.android.application.article.video;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.android.framework.handler.MessageHandler2;

import java.util.Random;

/**
 * 音量水波view：绘制一个高度随机变化的矩形
 */
public class VolumeWaveView extends View implements MessageHandler2.FragmentCallback {

    /**
     * Current bar height in pixels; each step starts from it, so consecutive steps join without a
     * jump.
     */
    int waveHeight = 0;
    private final int barCount = 1;
    private Paint paint;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;
    private final int WHAT_ANIMATION = 1;
    private Handler handler = new MessageHandler2(this);

    public VolumeWaveView(Context context) {
        this(context, null);
    }

    public VolumeWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void startWaveAnimation(int targetHeight) {

        // Animates from the current height to the target.
        ValueAnimator animator = ValueAnimator.ofInt(waveHeight, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    waveHeight = (int) valueAnimator.getAnimatedValue();
                }
                postInvalidate();
            }
        });
        animator.setInterpolator(interpolator);
        animator.addListener(new Animator.AnimatorListener() {
            // cancel() is followed by onAnimationEnd, so this flag keeps a stopped wave from
            // scheduling another step.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!canceled) {
                    scheduleWave();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setDuration(200);
        animator.start();
        // Kept so that stopWave can cancel the step in flight.
        this.animator = animator;
    }

    /** Set when a detach stops a running wave, so the next attach starts it again. */
    private boolean waveOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waveOnAttach && getVisibility() == VISIBLE) {
            scheduleWave();
        }
        waveOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop counts as running if a step is animating or a message is pending.
        waveOnAttach = animator != null || handler.hasMessages(WHAT_ANIMATION);
        stopWave();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility other than VISIBLE stops the loop.
        if (visibility == VISIBLE) {
            scheduleWave();
        } else {
            stopWave();
        }
    }

    void scheduleWave() {
        // Stopping first ensures that only one loop runs at a time.
        stopWave();
        handler.sendEmptyMessage(WHAT_ANIMATION);
    }

    private void stopWave() {
        handler.removeMessages(WHAT_ANIMATION);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#7fFFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the full width from waveHeight above the bottom edge down to the bottom.
        canvas.drawRect(0, getMeasuredHeight() - waveHeight, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_ANIMATION) {
            int measuredHeight = getMeasuredHeight();
            // Random.nextInt needs a positive bound, so an unmeasured view retries every 500 ms;
            // once measured, the target falls between 0 and height minus 1.
            if (measuredHeight <= 0) {
                handler.sendEmptyMessageDelayed(WHAT_ANIMATION, 500);
            } else {
                startWaveAnimation(new Random().nextInt(measuredHeight));
            }
        }
    }
}
