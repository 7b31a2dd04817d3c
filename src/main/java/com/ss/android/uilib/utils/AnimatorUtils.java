/*
 * Stops and detaches animators, and hands out one reusable translationY animator and one reusable
 * rotation ObjectAnimator per view. The reusable animators are stored in the view's tags under two
 * separate ids, so translation and rotation on the same view don't cancel each other. Each request
 * resets the cached animator: the start delay goes back to 0, a running animation is cancelled,
 * listeners are removed and the new from/to values are set. The animator is returned unstarted, so
 * the caller adds listeners and calls start().
 */
package com.ss.android.uilib.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.android.article.mynews.br.R;

import java.util.ArrayList;

public class AnimatorUtils {
  private static final Interpolator sDecelerateInterpolator = new DecelerateInterpolator();

  /**
   * Cancels the animator only if it has started, then removes its listeners, and also its update
   * listeners when it is a ValueAnimator, so nothing it holds is called again. Null is ignored.
   */
  public static void cancelAnimator(Animator animator) {
    if (animator == null) return;
    if (animator.isStarted()) {
      animator.cancel();
    }
    animator.removeAllListeners();
    if (animator instanceof ValueAnimator) {
      ((ValueAnimator) animator).removeAllUpdateListeners();
    }
  }

  public static void cancelAnimatorSet(AnimatorSet animatorSet) {
    if (animatorSet == null) return;
    if (animatorSet.isStarted()) {
      animatorSet.cancel();
    }

    animatorSet.removeAllListeners();

    // Each child is cleaned the same way, because removing the set's listeners does not remove the
    // children's own listeners.
    ArrayList<Animator> childAnimators = animatorSet.getChildAnimations();
    if (childAnimators != null && childAnimators.size() > 0) {
      for (Animator animator : childAnimators) {
        cancelAnimator(animator);
      }
    }
  }

  public static ObjectAnimator animateTranslationY(View view, int fromY, int toY) {
    // The tag under this id must hold only the ObjectAnimator stored here, or the cast throws.
    ObjectAnimator transY = (ObjectAnimator) view.getTag(R.id.view_animation_transY_tag);
    if (transY == null) {
      transY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
      view.setTag(R.id.view_animation_transY_tag, transY);
    }else{
      // Any delay set on the cached animator since its last use is reset, so each reuse starts at
      // once.
      transY.setStartDelay(0);
    }

    // Old listeners are dropped whether the animator was running (they still hear its cancel) or
    // had finished, so a finished animation's listener does not hear the next start.
    if (transY.isRunning()) {
      transY.cancel();
    }
    transY.removeAllListeners();
    transY.setFloatValues(fromY, toY);

    return transY;
  }

  public static ObjectAnimator animateRotation(View view, float fromValue, float toValue) {
    // Uses its own tag id, separate from the translation animator, and follows the same reuse
    // steps.
    ObjectAnimator rotation = (ObjectAnimator) view.getTag(R.id.view_animation_rotation_tag);

    if (rotation == null) {
      rotation = ObjectAnimator.ofFloat(view, "rotation", fromValue, toValue);
      view.setTag(R.id.view_animation_rotation_tag, rotation);
    }else{
      rotation.setStartDelay(0);
    }

    if (rotation.isRunning()) {
      rotation.cancel();
    }
    rotation.removeAllListeners();
    rotation.setFloatValues(fromValue, toValue);
    return rotation;
  }
}
