package com.ss.android.application.article.largeimage;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the animations that move an image from its place in the page to the full-screen viewer:
 * a scale plus a move of the image, and a fade of the background. Both start after startOffset and
 * last duration ms; the listener hears when the image's move has ended.
 */
public class ImageTransitionAnimator {

    public interface TransitionListener {
        void onTransitionEnd();
    }

    private final long startOffset;
    private final long duration;
    private final TransitionListener listener;

    public ImageTransitionAnimator(long startOffset, long duration, TransitionListener listener) {
        this.startOffset = startOffset;
        this.duration = duration;
        this.listener = listener;
    }

    /**
     * Scales the image (about its top-left corner) from scaleFrom to scaleTo and moves it from
     * (xFrom, yFrom) to (xTo, yTo); the image keeps the end state.
     */
    public AnimationSet createTransitionSet(float scaleFrom, float scaleTo, float xFrom, float xTo,
                                            float yFrom, float yTo) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo));
        set.addAnimation(new TranslateAnimation(xFrom, xTo, yFrom, yTo));
        set.setStartOffset(startOffset);
        set.setDuration(duration);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onTransitionEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    public Animation createAlphaAnimation(float from, float to) {
        Animation alpha = new AlphaAnimation(from, to);
        alpha.setStartOffset(startOffset);
        alpha.setDuration(duration);
        alpha.setFillAfter(true);
        return alpha;
    }
}
