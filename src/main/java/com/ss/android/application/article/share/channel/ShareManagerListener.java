package com.ss.android.application.article.share.channel;

/**
 * Callback interface for share manager initialization
 */
public interface ShareManagerListener {
  /**
   * Runs inside ShareManager's private constructor, before getInstance returns and before any
   * delegate setter has run.
   */
  void onManagerCreated(ShareManager manager);
}
