package com.ss.android.application.article.share.channel;

import android.content.Intent;

import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareStateListener;
import com.ss.android.share.ShareException;

/**
 * Listener interface for share result callbacks
 */
public interface ShareResultListener {
  /**
   * Called when share operation starts
   */
  void onShareStart(IShareSummary summary, ShareStateListener callback);

  /**
   * Called when share operation fails
   */
  void onShareFailure(
      Intent exParamIntent, ShareStateListener callback, ShareException exception,
      IShareSummary summary);

  /**
   * Called when share operation succeeds
   */
  void onShareSuccess(Intent exParamIntent, IShareSummary summary);

  /**
   * Legacy callback for share completion
   */
  @Deprecated
  void onShareComplete(boolean success, Intent exParamIntent, String error);
}
