package com.ss.android.application.article.dislike.presenter;

import android.app.Activity;

import com.ss.android.application.article.dislike.DislikeHelper;
import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.detailcallback.DislikeShowListener;
import com.ss.android.framework.statistic.model.DislikeOptions;

import java.util.List;

/**
 * Listener with no state; the constructor has no side effects, and showDislike returns without
 * using the host activity, the options or the callback.
 */
public class DislikePresenter implements DislikeShowListener {
  private static final String TAG = DislikeHelper.class.getSimpleName();

  public DislikePresenter() {
  }

  @Override
  public void showDislike(Activity host, List<DislikeOptions.DislikeOption> options, DislikeCallback callback) {
  }
}
