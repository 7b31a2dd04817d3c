package com.ss.android.application.article.feed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The loading loop of a PullLoadingView: each frame is handed to the view's parts.
 */
class PullAnimation extends Animation {
  private final PullLoadingView view;

  PullAnimation(PullLoadingView view) {
    this.view = view;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    view.applyAnimation(interpolatedTime, t);
  }
}
