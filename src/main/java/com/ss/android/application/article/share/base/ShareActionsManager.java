package com.ss.android.application.article.share.base;

import com.ss.android.detailaction.DetailActionItem2;

import java.util.List;

/**
 * Holds share panel action items, looked up by action id and set up per ShareActionsGroup.
 */
public interface ShareActionsManager {

  DetailActionItem2 getActionItem(int actionId);

  List<DetailActionItem2> getActionItems();

  List<DetailActionItem2> getActionItems(ShareActionOptions options);

  /**
   * Sets one group's pinned actions, default actions and options, each passed separately.
   */
  void configureGroup(ShareActionsGroup group, List<DetailActionItem2> pinnedActions,
      List<DetailActionItem2> defaultActions, ShareActionOptions shareOptions);

  void addActionItem(DetailActionItem2 action);

  void insertActionItem(DetailActionItem2 action, int index);

  List<DetailActionItem2> getDefaultActionItems();
}
