package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.animation.Transformation;

/**
 * The arrow at the head of the ring, shown while pulling once the progress passes a half and hidden
 * while loading.
 */
class ArrowPart {
  private final PullLoadingView view;
  private final Path path = new Path();
  private float progress;
  private boolean loading;

  ArrowPart(PullLoadingView view) {
    this.view = view;
  }

  void onSizeChanged(int w, int h, int oldw, int oldh) {
    updatePath();
  }

  void setProgress(float progress) {
    this.progress = progress;
    loading = false;
    updatePath();
  }

  void applyTransformation(float interpolatedTime, Transformation t) {
    loading = true;
  }

  void reset() {
    loading = false;
    setProgress(view.getPullProgress());
  }

  private void updatePath() {
    path.reset();
    if (view.width <= 0 || progress < 0.5f) {
      return;
    }
    // The head sits where the ring ends, pointing along the ring; it grows from 0 at half progress.
    double angle = Math.toRadians(-90f + 360f * progress);
    float cx = view.width / 2f;
    float cy = view.height / 2f;
    float hx = cx + (float) (view.outerRadius * Math.cos(angle));
    float hy = cy + (float) (view.outerRadius * Math.sin(angle));
    float size = view.startX * (progress - 0.5f);
    double back = angle - Math.PI / 2;
    float bx = hx + (float) (size * Math.cos(back));
    float by = hy + (float) (size * Math.sin(back));
    path.moveTo(bx + (float) (size * Math.cos(angle)), by + (float) (size * Math.sin(angle)));
    path.lineTo(hx, hy);
    path.lineTo(bx - (float) (size * Math.cos(angle)), by - (float) (size * Math.sin(angle)));
  }

  void draw(Canvas canvas) {
    if (!loading && !path.isEmpty()) {
      canvas.drawPath(path, view.strokePaint);
    }
  }
}
