/*
 * Receives the dialogs' outcomes: a submitted selection, a single disliked item, or an undo.
 */
package com.ss.android.application.article.dislike.ui;

import com.ss.android.framework.statistic.model.BaseDislikeOption;

import java.util.List;

public interface DislikeCallback {
  /**
   * item is null when the cancel path submits only the selected list.
   */
  void onDislikeSubmit(BaseDislikeOption item, List<? extends BaseDislikeOption> selectedItems);

  void onDislikeItem(BaseDislikeOption item);

  void onUndoDislike(BaseDislikeOption item);
}
