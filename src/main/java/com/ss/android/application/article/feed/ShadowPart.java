package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Transformation;

/**
 * A faint disc inside the ring: it grows with the pull and breathes while loading.
 */
class ShadowPart {
  private final PullLoadingView view;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float scale;

  ShadowPart(PullLoadingView view) {
    this.view = view;
  }

  void onSizeChanged(int w, int h, int oldw, int oldh) {
    paint.setColor(view.fillPaint.getColor());
    paint.setAlpha(0x33);
  }

  void setProgress(float progress) {
    scale = progress;
  }

  void applyTransformation(float interpolatedTime, Transformation t) {
    // 1 at the start and end of a loop, 0.5 in its middle.
    scale = 1f - 0.5f * (float) Math.sin(Math.PI * interpolatedTime);
  }

  void reset() {
    setProgress(view.getPullProgress());
  }

  void draw(Canvas canvas) {
    if (scale > 0f && view.width > 0) {
      canvas.drawCircle(view.width / 2f, view.height / 2f, view.innerRadius * scale, paint);
    }
  }
}
