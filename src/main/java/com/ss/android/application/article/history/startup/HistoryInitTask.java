/*
 * When start() runs, stores HistoryArticleFragment.class in the static field
 * ViewTypeChecker.targetClass, replacing any earlier value.
 */
package com.ss.android.application.article.history.startup;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.article.history.HistoryArticleFragment;
import com.ss.android.application.article.history.ViewTypeChecker;

public class HistoryInitTask implements Installable {

  @Override public void start() {
    ViewTypeChecker.targetClass = HistoryArticleFragment.class;
  }
}
