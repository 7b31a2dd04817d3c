/*
 * Draws a pull-to-refresh indicator by delegating to four part objects, ring, arrow, dot and
 * shadow, each given this view. onSizeChanged derives stroke widths and radii from a square size
 * and forwards that size to every part; setPullProgress pushes a clamped progress to each part,
 * while applyAnimation feeds them animation time instead. Starting or clearing an animation resets
 * all parts, and onDraw draws them in a fixed order with the shadow last.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.ss.android.article.mynews.br.R;

public class PullLoadingView extends ImageView {

  private RingPart ringPart;

  ArrowPart arrowPart;
  DotPart dotPart;

  private ShadowPart shadowPart;

  float startX;

  float outerRadius;

  float innerRadius;

  float dotRadius;
  float fillStrokeWidth;
  float strokeWidth;

  private float pullProgress;

  Paint strokePaint;

  Paint fillPaint;

  int height;

  int width;
  Context context;

  private float scale;
  private int color;

  public PullLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * fillPaint copies strokePaint's flags, stroke style and R.color.hw color; only its stroke
   * width, set in onSizeChanged, differs.
   */
  private void init(Context context) {
    this.context = context;
    this.color = ContextCompat.getColor(this.context, R.color.hw);
    this.scale = 1.0f;
    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(color);

    fillPaint = new Paint(strokePaint);
    fillPaint.setColor(color);

    ringPart = new RingPart(this);
    arrowPart = new ArrowPart(this);
    dotPart = new DotPart(this);
    shadowPart = new ShadowPart(this);
  }

  public float getPullProgress() {
    return pullProgress;
  }

  /**
   * Clamps to 0..1, so 1.4 becomes 1. With no size laid out yet the value is kept but not passed
   * to the parts; otherwise a running animation is cleared, resetting the parts, before they get
   * the new progress.
   */
  public void setPullProgress(float progress) {
    progress = progress > 1f ? 1f : progress < 0f ? 0f : progress;
    if (pullProgress != progress) {
      pullProgress = progress;

      if (width <= 0 || height <= 0) {
        return;
      }

      clearAnimation();

      ringPart.setProgress(pullProgress);
      shadowPart.setProgress(pullProgress);
      arrowPart.setProgress(pullProgress);
      dotPart.setProgress(pullProgress);

      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    ringPart.draw(canvas);
    arrowPart.draw(canvas);
    dotPart.draw(canvas);
    shadowPart.draw(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only square sizes are laid out
    if (w > 0 && h > 0 && w == h) {
      width = w;
      height = h;
      // For w = h = 480: strokeWidth = max(10, 1) = 10, fillStrokeWidth = 20, startX = (130.56 -
      // 20) / 2 = 55.28, outerRadius = 72, innerRadius = 38.4, dotRadius = 91.2; below 48 px the
      // floor of scale (1) holds.
      strokeWidth = Math.max(width / 48f, scale);
      fillStrokeWidth = strokeWidth * 2;
      startX = (w * 0.272f - fillStrokeWidth) / 2f;
      outerRadius = w * 0.15f;
      innerRadius = w * 0.08f;
      dotRadius = w * 0.19f;

      strokePaint.setStrokeWidth(strokeWidth);
      fillPaint.setStrokeWidth(fillStrokeWidth);

      ringPart.onSizeChanged(w, h, oldw, oldh);
      shadowPart.onSizeChanged(w, h, oldw, oldh);
      arrowPart.onSizeChanged(w, h, oldw, oldh);
      dotPart.onSizeChanged(w, h, oldw, oldh);
    }
  }

  /**
   * Any other Animation is swapped for a PullAnimation of 2000 ms, repeating forever with linear
   * timing.
   */
  @Override
  public void startAnimation(Animation animation) {
    clearAnimation();
    if (!(animation instanceof PullAnimation)) {
      animation = new PullAnimation(this);
      animation.setDuration(2000);
      animation.setRepeatCount(Animation.INFINITE);
      animation.setRepeatMode(Animation.RESTART);
      animation.setInterpolator(new LinearInterpolator());
    }
    super.startAnimation(animation);
  }

  /**
   * Parts are reset only when an animation was attached.
   */
  @Override
  public void clearAnimation() {
    if (getAnimation() != null) {
      super.clearAnimation();
      resetAnimations();
    }
  }

  private void resetAnimations() {
    ringPart.reset();
    shadowPart.reset();
    arrowPart.reset();
    dotPart.reset();
  }

  final void applyAnimation(float interpolatedTime, Transformation t) {
    ringPart.applyTransformation(interpolatedTime, t);
    shadowPart.applyTransformation(interpolatedTime, t);
    arrowPart.applyTransformation(interpolatedTime, t);
    dotPart.applyTransformation(interpolatedTime, t);
    invalidate();
  }

  /**
   * Image setters are ignored; content comes only from the parts.
   */
  @Override
  public void setImageDrawable(Drawable drawable) {
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
  }

  @Override
  public void setImageResource(int resId) {
  }

  @Override
  public void setImageURI(Uri uri) {
  }
}
