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

  /** Records a tapped action: addActionItem moves it to the front of the panel. */
  default void recordAction(DetailActionItem2 action) {
    addActionItem(action);
  }

  /** The actions that lead the Buzz panel: getDefaultActionItems (null when that list is off). */
  default List<DetailActionItem2> getBuzzActions() {
    return getDefaultActionItems();
  }

  default DetailActionItem2 getAction(int actionId) {
    return getActionItem(actionId);
  }

  default void addAction(DetailActionItem2 action, int index) {
    insertActionItem(action, index);
  }

  default List<DetailActionItem2> getActions() {
    return getActionItems();
  }
}
