/*
 * Slides the share strip in by animating its right margin from a negative value back to zero when
 * onStateChanged gets state 1, 2 or 3, and hides it at once for any other state. The animating
 * flag blocks a second slide-in while one is running, and the running animator is kept so that
 * hiding can cancel it.
 */
package com.ss.android.application.article.feed.view.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public class ExposedShareViewVenus extends BaseShareView {

  /**
   * True from the start of a slide-in until its end listener runs, which also happens after a
   * cancel.
   */
  boolean animating = false;

  /**
   * Negative right margin the slide starts from, set per state in the start listener and scaled by
   * the update listener.
   */
  int hiddenMargin;

  private ValueAnimator runningAnimator;

  public ExposedShareViewVenus(Context context) {
    super(context);
  }

  public ExposedShareViewVenus(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.share_exposed_layout_venus;
  }

  @Override
  public void onStateChanged(int state) {
    if (state == 3
        || state == 2
        || state == 1) {
      //appear
      if (animating) return;
      animating = true;

      ValueAnimator animatorIn = ValueAnimator.ofFloat(1.0f, 0.0f);
      animatorIn.setInterpolator(new LinearInterpolator());
      animatorIn.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          // Reveals the icons for the requested state and moves the strip to its hidden margin
          // before any update, so the first frame starts from the offset position.
          switch (state) {
            case 1:
              ViewUtils.setVisibility(icon1Layout, View.VISIBLE);
              ViewUtils.setVisibility(icon2Layout, View.GONE);
              ViewUtils.setVisibility(ExposedShareViewVenus.this, View.VISIBLE);
              hiddenMargin = -icon1Width;
              break;
            case 2:
              ViewUtils.setVisibility(icon1Layout, View.VISIBLE);
              ViewUtils.setVisibility(icon2Layout, View.VISIBLE);
              ViewUtils.setVisibility(ExposedShareViewVenus.this, View.VISIBLE);
              // States 2 and 3 use the same offset: twice icon1Width plus 16dp.
              hiddenMargin = -(icon1Width + icon1Width + (int)ViewUtils.dpToPx(getContext(), 16));
              break;
            case 3:
              ViewUtils.setVisibility(icon1Layout, View.VISIBLE);
              ViewUtils.setVisibility(icon2Layout, View.VISIBLE);
              ViewUtils.setVisibility(ExposedShareViewVenus.this, View.VISIBLE);
              hiddenMargin = -(icon1Width + icon1Width + (int)ViewUtils.dpToPx(getContext(), 16));
              break;
          }
          ViewGroup.LayoutParams layoutParams  = getLayoutParams();
          // The margin only changes when the parent supplies MarginLayoutParams; otherwise the
          // strip appears in place without sliding.
          if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = hiddenMargin;
            ExposedShareViewVenus.this.setLayoutParams(layoutParams);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          ViewGroup.LayoutParams layoutParams  = getLayoutParams();
          if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
            ExposedShareViewVenus.this.setLayoutParams(layoutParams);
          }
          animating = false;
        }
      });
      animatorIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        float fraction;
        int margin;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          // The value runs linearly from 1 to 0, so with hiddenMargin at -100 the margin is -100
          // at the start, -50 halfway and 0 at the end.
          fraction = (float) animation.getAnimatedValue();
          margin = (int)((hiddenMargin) * fraction);
          ViewGroup.LayoutParams layoutParams  = getLayoutParams();
          if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = margin;
            ExposedShareViewVenus.this.setLayoutParams(layoutParams);
          }
        }
      });
      animatorIn.setDuration(getAnimationDuration());
      runningAnimator = animatorIn;
      animatorIn.start();
    } else {
      //disappear
      if (runningAnimator != null) {
        runningAnimator.cancel();
        runningAnimator = null;
      }
      // Both icons are set back to VISIBLE while the strip as a whole becomes GONE.
      ViewUtils.setVisibility(icon1Layout, View.VISIBLE);
      ViewUtils.setVisibility(icon2Layout, View.VISIBLE);
      ViewUtils.setVisibility(ExposedShareViewVenus.this, View.GONE);
    }
  }
}
