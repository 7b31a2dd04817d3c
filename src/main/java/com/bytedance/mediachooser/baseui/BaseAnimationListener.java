package com.bytedance.mediachooser.baseui;

import android.view.animation.Animation;

/**
 * An AnimationListener whose callbacks do nothing, so a listener overrides only those it needs.
 */
public abstract class BaseAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
