/*
 * Builds the overlay content in code. It places a banner image scaled to screen width, a prompt
 * text pulled up over the banner's lower part, and an arrow pinned to the bottom center. animateIn
 * and animateOut fade the whole view over 300 ms and then run a callback. startStarAnimation
 * slides and fades the arrow in repeated passes, and detaching from the window ends that
 * animation. A layout change notifies the RateGuideListener set through setOnLayoutChangeListener
 * before children are laid out.
 */
package com.ss.android.application.app.alert.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class RatePromptView extends RateGuideView {

  /**
   * The arrow view, and its drawable's intrinsic height, which is the distance the arrow slides up
   * in startStarAnimation.
   */
  private final View scrollArrow;
  private final float arrowHeight;

  private ObjectAnimator animator;

  private RateGuideListener layoutChangeListener;

  public RatePromptView(Context context) {
    super(context);

    int arrowBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
        getResources().getDisplayMetrics());

    // setup main image
    ImageView mainImage = new SSImageView(context);
    mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
    Drawable mainDrawable = context.getResources().getDrawable(R.drawable.gp_banner);
    mainImage.setImageDrawable(mainDrawable);
    // Height-to-width ratio of the banner. The image is sized to screen width times that ratio, so
    // it keeps its aspect: a 720x360 drawable on a 1080 px wide screen gives 1080x540.
    float height = (float) mainDrawable.getIntrinsicHeight() / mainDrawable.getIntrinsicWidth();
    int width = context.getResources().getDisplayMetrics().widthPixels;

    RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(width,
        (int) (width * height));
    addView(mainImage, mainLayoutParam);

    // A generated id lets the prompt text be placed BELOW the banner.
    int mainImageId = ViewUtils.generateViewId();
    mainImage.setId(mainImageId);

    // setup prompt text
    TextView promptText = new TextView(context);
    promptText.setTextColor(0xFF262626);
    promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    promptText.setText(R.string.gp_prompt_msg);

    int hMarginStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,
        getResources().getDisplayMetrics());
    int step1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
        getResources().getDisplayMetrics());
    int hMargin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88,
        getResources().getDisplayMetrics());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.leftMargin = hMarginStart;
    params.rightMargin = hMargin2;
    // A negative top margin of 90 dp pulls the text up over the banner's lower part, with insets
    // of 54 dp on the left and 88 dp on the right.
    params.topMargin = -step1;
    params.addRule(RelativeLayout.BELOW, mainImageId);

    addView(promptText, params);

    // setup scroll arrow
    ImageView arrowImage = new SSImageView(context);
    arrowImage.setImageResource(R.drawable.pic_scroll_up);
    arrowImage.setPadding(0, 0, 0, arrowBottomPadding);

    RelativeLayout.LayoutParams scrollImageLayoutParam = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    scrollImageLayoutParam.alignWithParent = true;
    scrollImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    scrollImageLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

    addView(arrowImage, scrollImageLayoutParam);
    scrollArrow = arrowImage;
    // The arrow starts fully transparent and appears only through startStarAnimation's alpha
    // change.
    scrollArrow.setAlpha(0f);

    arrowHeight = ((ImageView) scrollArrow).getDrawable().getIntrinsicHeight();
  }

  @Override
  public void animateIn(final Runnable callback) {
    // Alpha is reset to 0 first, so the fade always starts from fully transparent, even if an
    // earlier fade stopped part way.
    setAlpha(0f);
    setVisibility(View.VISIBLE);
    this.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        if (callback != null) {
          callback.run();
        }
      }
    }).start();
  }

  @Override
  public void animateOut(final Runnable callback) {

    setAlpha(1f);
    setVisibility(View.VISIBLE);

    this.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        // The view is made invisible once it has faded, before the callback runs.
        setVisibility(View.INVISIBLE);
        if (callback != null) {
          callback.run();
        }
      }
    }).start();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // end the animation
    stopAnimation();
  }

  @Override
  public void startStarAnimation() {

    // The animator is built once and reused. Each pass moves the arrow up from arrowHeight to its
    // place while fading alpha from 1 to 0 over 1200 ms, and a repeat count of 2 gives 3 passes in
    // all.
    if (animator == null) {
      PropertyValuesHolder holderY = PropertyValuesHolder
          .ofFloat("translationY", arrowHeight, 0f);
      PropertyValuesHolder holderAlpha = PropertyValuesHolder
          .ofFloat("alpha", 1f, 0f);
      ObjectAnimator arrowAnimator = ObjectAnimator
          .ofPropertyValuesHolder(scrollArrow, holderY, holderAlpha);
      arrowAnimator.setRepeatMode(ValueAnimator.RESTART);
      arrowAnimator.setRepeatCount(2);
      arrowAnimator.setDuration(1200);

      animator = arrowAnimator;
    }

    // A running pass is cancelled, so each call restarts the animation after a 200 ms delay.
    if (animator.isRunning()) {
      animator.cancel();
    }

    animator.setStartDelay(200);
    animator.start();
  }

  void stopAnimation() {
    // the animator only exists once the arrow animation has been started
    if (animator != null) {
      // end() jumps to the final values, leaving the arrow in place and transparent.
      animator.end();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Only real size or position changes notify the listener, and they do so before the children
    // are laid out.
    if (changed) {
      if (layoutChangeListener != null) {
        layoutChangeListener.onLayoutChanged(this);
      }
    }
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public void setOnLayoutChangeListener(RateGuideListener listener) {
    layoutChangeListener = listener;
  }
}
