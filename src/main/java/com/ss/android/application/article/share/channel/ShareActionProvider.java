package com.ss.android.application.article.share.channel;

import com.ss.android.detailaction.DetailActionItem2;

import java.util.List;

/**
 * Action provider for share operations
 */
public interface ShareActionProvider {
  /**
   * Get an action at the specified position
   */
  DetailActionItem2 getAction(int position);

  /**
   * Record an action with labels
   */
  void recordAction(String action1, String action2, String action3);

  /**
   * Get all available actions
   */
  List<DetailActionItem2> getActions();
}
