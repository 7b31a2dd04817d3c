package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.Transformation;

/**
 * The outer ring: while pulling it grows clockwise from the top with the progress; while loading a
 * 270° arc turns once per loop.
 */
class RingPart {
  private final PullLoadingView view;
  private final RectF bounds = new RectF();
  private float startAngle = -90f;
  private float sweepAngle;

  RingPart(PullLoadingView view) {
    this.view = view;
  }

  void onSizeChanged(int w, int h, int oldw, int oldh) {
    float cx = w / 2f;
    float cy = h / 2f;
    bounds.set(cx - view.outerRadius, cy - view.outerRadius, cx + view.outerRadius, cy + view.outerRadius);
  }

  void setProgress(float progress) {
    startAngle = -90f;
    sweepAngle = 360f * progress;
  }

  void applyTransformation(float interpolatedTime, Transformation t) {
    startAngle = -90f + 360f * interpolatedTime;
    sweepAngle = 270f;
  }

  void reset() {
    setProgress(view.getPullProgress());
  }

  void draw(Canvas canvas) {
    if (sweepAngle > 0f) {
      canvas.drawArc(bounds, startAngle, sweepAngle, false, view.strokePaint);
    }
  }
}
