package com.ss.android.application.article.share.channel;

/**
 * Error handling interface for share operations
 */
public interface ShareErrorListener {
  /**
   * Called when an error occurs during share operation
   */
  void onError(Throwable throwable);
}
