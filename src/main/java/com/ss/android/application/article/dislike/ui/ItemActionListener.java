/*
 * Callbacks from dislike item views to DislikeAdapter. They cover a click and an expose for an
 * item, and a child click and child expose that add childPos for a child within the item.
 */
package com.ss.android.application.article.dislike.ui;

import com.ss.android.framework.statistic.model.BaseDislikeOption;

public interface ItemActionListener {
  void onItemClick(BaseDislikeOption item, int position);

  void onItemChildClick(BaseDislikeOption item, int position, int childPos);

  void onItemChildExpose(BaseDislikeOption item, int position, int childPos);

  void onItemExpose(BaseDislikeOption item, int position);
}
