package com.ss.android.application.article.dislike.presenter;

import android.app.Activity;

import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.detailcallback.DislikeShowListener;
import com.ss.android.framework.statistic.model.DislikeOptions;

import java.util.List;

/**
 * Listener with no state; the constructor has no side effects, and showDislikeDialog returns without
 * using the host activity, the options or the callback.
 */
public class DislikePresenter implements DislikeShowListener {
  private static final String TAG = DislikeManager.class.getSimpleName();

  public DislikePresenter() {
  }

  @Override
  public void showDislikeDialog(Activity host, List<DislikeOptions.DislikeOption> options, DislikeCallback callback) {
  }
}
