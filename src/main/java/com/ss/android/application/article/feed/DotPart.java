package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.view.animation.Transformation;

/**
 * A dot outside the ring: it appears at the top when the pull is complete and circles the ring
 * once per loop while loading.
 */
class DotPart {
  private final PullLoadingView view;
  private float angle = -90f;
  private boolean visible;

  DotPart(PullLoadingView view) {
    this.view = view;
  }

  void onSizeChanged(int w, int h, int oldw, int oldh) {
  }

  void setProgress(float progress) {
    angle = -90f;
    visible = progress >= 1f;
  }

  void applyTransformation(float interpolatedTime, Transformation t) {
    angle = -90f + 360f * interpolatedTime;
    visible = true;
  }

  void reset() {
    setProgress(view.getPullProgress());
  }

  void draw(Canvas canvas) {
    if (!visible || view.width <= 0) {
      return;
    }
    double rad = Math.toRadians(angle);
    float x = view.width / 2f + (float) (view.dotRadius * Math.cos(rad));
    float y = view.height / 2f + (float) (view.dotRadius * Math.sin(rad));
    canvas.drawCircle(x, y, view.fillStrokeWidth / 2f, view.fillPaint);
  }
}
