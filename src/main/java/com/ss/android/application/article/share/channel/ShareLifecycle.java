/*
 * Pair of no-argument hooks, prepare and release, that return nothing.
 */
package com.ss.android.application.article.share.channel;

public interface ShareLifecycle {
  void prepare();

  void release();
}
