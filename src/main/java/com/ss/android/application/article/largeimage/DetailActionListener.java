/*
 * Callback contract with two events: the viewer closing, and a DetailActionItem chosen together
 * with its ParaInfo.
 */
package com.ss.android.application.article.largeimage;

import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.ParaInfo;

public interface DetailActionListener {

  void onClose();

  void onAction(DetailActionItem item, ParaInfo paraInfo);
}
