/*
 * Draws one bitmap resource as a loading indicator that is either rotated by pull progress or
 * animated by a repeating ObjectAnimator. onMeasure fixes the bitmap offset, its scale and a brush
 * circle above the bitmap's top-right corner; onDraw tints the bitmap and, while the brush color
 * is opaque, sweeps that circle down over it. The animator drives brushProgress and the view's
 * scaleX and scaleY, and its listener swaps tint and brush color each cycle. clearAnimation ends
 * it before pulling, on visibility changes and on detach.
 */
package com.ss.android.application.article.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.Keep;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ss.android.article.mynews.br.R;

public class PullLoadingView2 extends ImageView {

  private Bitmap bitmap;
  private final Paint paint;
  private Xfermode xfermode;
  private final int[] bitmapOffset;
  private final int[] circleCenter;
  private int circleRadius;
  ColorFilter colorFilter;
  static final ColorFilter filterBlack =
      new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);
  static final ColorFilter filterYellow =
      new PorterDuffColorFilter(0xFFFFF000, PorterDuff.Mode.SRC_ATOP);
  static final ColorFilter filterGray =
      new PorterDuffColorFilter(0xFFCDCDCD, PorterDuff.Mode.SRC_ATOP);

  /**
   * Brush color; while its alpha byte is zero onDraw skips the brush layer, as at construction and
   * after the animation ends.
   */
  int color;
  private ValueAnimator animator;
  private float scale;
  private float brushProgress;

  public PullLoadingView2(Context context) {
    this(context, null);
  }

  public PullLoadingView2(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PullLoadingView2(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    this.bitmapOffset = new int[2];
    this.circleCenter = new int[2];
    this.colorFilter = filterBlack;
    this.color = 0;
    this.scale = 1f;
    this.brushProgress = 0f;
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    initBitmap(context, attrs, defStyleAttr);
  }

  private void initBitmap(Context context, AttributeSet attrs, int defStyleAttr) {
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lu);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measuredWidth = measureSize(getMinWidth(), widthMeasureSpec);
    int measuredHeight = measureSize(getMinHeight(), heightMeasureSpec);
    // With a 40x40 bitmap, no padding and an exact 100x100 spec: offsets 30, scale 100/40 = 2.5,
    // circleRadius 60, circleCenter (70, -30). The radius, 1.5 times the longer side, exceeds the
    // bitmap's diagonal, so from the top-right corner the circle reaches every pixel.
    if (bitmap != null) {
      bitmapOffset[0] =
          (measuredWidth + getPaddingLeft() - getPaddingRight() - bitmap.getWidth()) >> 1;
      bitmapOffset[1] =
          (measuredHeight + getPaddingTop() - getPaddingBottom() - bitmap.getHeight()) >> 1;

      scale =
          (float) (measuredHeight - getPaddingTop() - getPaddingBottom()) / bitmap.getHeight();

      circleRadius = (int) ((bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth()
          : bitmap.getHeight()) * 1.5);
      circleCenter[0] = bitmapOffset[0] + bitmap.getWidth();
      circleCenter[1] = bitmapOffset[1] - circleRadius;
    }
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  /**
   * AT_MOST takes the smaller of content size and limit; EXACTLY and UNSPECIFIED return the spec
   * size as given.
   */
  private int measureSize(int minSize, int measureSpec) {
    int result;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (MeasureSpec.AT_MOST == specMode) {
      result = minSize >= specSize ? specSize : minSize;
    } else {
      result = specSize;
    }
    return result;
  }

  private int getMinHeight() {
    int h = getPaddingTop() + getPaddingBottom();
    if (bitmap != null) h += bitmap.getHeight();
    return h;
  }

  private int getMinWidth() {
    int w = getPaddingLeft() + getPaddingRight();
    if (bitmap != null) w += bitmap.getWidth();
    return w;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (bitmap != null) {
      canvas.save();
      final int x = getWidth() >> 1;
      final int y = getHeight() >> 1;
      canvas.rotate(15, x, y);
      canvas.scale(scale, scale, x, y);
      if (isTransparent(color)) {
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, bitmapOffset[0], bitmapOffset[1], paint);
        paint.setColorFilter(null);
      } else {
        // The layer limits SRC_ATOP to the bitmap just drawn into it, so the brush does not paint
        // what lies behind the view; the inner restore composites it back.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        {
          paint.setColorFilter(colorFilter);
          canvas.drawBitmap(bitmap, bitmapOffset[0], bitmapOffset[1], paint);
          paint.setColorFilter(null);
          // Paint the brush circle only over the bitmap's pixels
          paint.setXfermode(xfermode);
          paint.setColor(color);
          // In the example, brushProgress 0 puts the centre at y -30 with its lowest point on the
          // bitmap's top edge at 30; at 1 the centre is at 30 and the circle covers the whole
          // bitmap.
          canvas.drawCircle(circleCenter[0], circleCenter[1] + brushProgress * circleRadius,
              circleRadius, paint);
          canvas.restore();
          paint.setXfermode(null);
        }
      }
      canvas.restore();
    }
  }

  private boolean isTransparent(int color) {
    return (color & 0xFF000000) == 0;
  }

  /**
   * After setPullProgress(1) this returns 0.3, not 1.
   */
  public float getPullProgress() {
    return getRotation() / 360.0f;
  }

  /**
   * Maps input to 108 degrees per unit: 0.5 gives 54, and inputs from about 3.33 up clamp to 360.
   */
  public void setPullProgress(float progress) {
    clearAnimation();
    progress *= 0.3f;
    progress = progress > 1f ? 1f : progress < 0f ? 0f : progress;
    float newRotation = progress * 360.0f;
    if (getRotation() != newRotation) {
      setRotation(newRotation);
    }
  }

  /**
   * Kept from shrinking because ObjectAnimator finds this getter and setter by the name
   * brushProgress through reflection.
   */
  @Keep
  public float getBrushProgress() {
    return brushProgress;
  }

  @Keep
  public void setBrushProgress(float progress) {
    this.brushProgress = progress;
    invalidateView();
  }

  /**
   * The passed Animation is ignored; rotation is reset and an existing animator restarts with its
   * listener instead of being rebuilt.
   */
  @Override public void startAnimation(Animation animation) {
    clearAnimation();
    setRotation(0f);
    if (animator != null) {
      animator.start();
      return;
    }
    // Per 1000 ms cycle the brush sweeps 0 to 1 in 600 ms and holds; the view's own scaleX and
    // scaleY, on top of onDraw's scale, stay 1 until 600 ms, peak at 1.2 at 750 ms and return to 1
    // by 900 ms, so the pulse plays on a fully covered bitmap.
    Keyframe brush0 = Keyframe.ofFloat(0f, 0f);
    Keyframe brush1 = Keyframe.ofFloat(0.6f, 1f);
    Keyframe brush2 = Keyframe.ofFloat(1f, 1f);

    Keyframe scale0 = Keyframe.ofFloat(0f, 1f);
    Keyframe scale1 = Keyframe.ofFloat(0.6f, 1f);
    Keyframe scale2 = Keyframe.ofFloat(0.75f, 1.2f);
    Keyframe scale3 = Keyframe.ofFloat(0.9f, 1f);
    Keyframe scale4 = Keyframe.ofFloat(1f, 1f);

    PropertyValuesHolder brushProgressHolder =
        PropertyValuesHolder.ofKeyframe("brushProgress", brush0, brush1, brush2);
    PropertyValuesHolder scaleXHolder =
        PropertyValuesHolder.ofKeyframe("scaleX", scale0, scale1, scale2, scale3, scale4);
    PropertyValuesHolder scaleYHolder =
        PropertyValuesHolder.ofKeyframe("scaleY", scale0, scale1, scale2, scale3, scale4);

    final ValueAnimator valueAnimator =
        ObjectAnimator.ofPropertyValuesHolder(this, brushProgressHolder, scaleXHolder, scaleYHolder);
    valueAnimator.setDuration(1000);
    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    valueAnimator.addListener(new AnimatorListenerAdapter() {

      int frameIndex = 0;

      @Override public void onAnimationStart(Animator animation) {
        colorFilter = filterBlack;
        color = 0xFFFFF000;
      }

      @Override public void onAnimationRepeat(Animator animation) {
        // Cycle the bitmap tint and brush color on every repeat
        switch (frameIndex++ % 3) {
          case 0:
            colorFilter = filterYellow;
            color = 0xFFCDCDCD;
            break;
          case 1:
            colorFilter = filterGray;
            color = 0xFF000000;
            break;
          case 2:
            colorFilter = filterBlack;
            color = 0xFFFFF000;
            break;
        }
      }

      // Transparent color 0 leaves only the black-tinted bitmap.
      @Override public void onAnimationEnd(Animator animation) {
        colorFilter = filterBlack;
        color = 0x000000;
      }
    });
    animator = valueAnimator;
    animator.start();
  }

  /**
   * postInvalidateOnAnimation waits for the next display frame, from API 16; older versions use
   * postInvalidate.
   */
  private void invalidateView() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      postInvalidateOnAnimation();
    } else {
      postInvalidate();
    }
  }

  /**
   * end() jumps to the final values, brushProgress 1 and scale 1, and when running fires
   * onAnimationEnd, which turns the brush off.
   */
  @Override public void clearAnimation() {
    if (animator != null) animator.end();
  }

  @Override public void setImageDrawable(Drawable drawable) {
  }

  @Override public void setImageBitmap(Bitmap bm) {
  }

  @Override public void setImageResource(int resId) {
  }

  @Override public void setImageURI(Uri uri) {
  }

  @Override public void setVisibility(final int visibility) {
    clearAnimation();
    super.setVisibility(visibility);
  }

  /**
   * Dropping the animator makes the next startAnimation build a new one with a fresh listener.
   */
  @Override protected void onDetachedFromWindow() {
    clearAnimation();
    animator = null;
    super.onDetachedFromWindow();
  }
}
