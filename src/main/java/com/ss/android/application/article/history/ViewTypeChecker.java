/*
 * Checks whether a callback's runtime class is exactly targetClass, so subclasses do not match.
 */
package com.ss.android.application.article.history;

import com.ss.android.application.article.feed.card2.ArticleActionCallback;

public class ViewTypeChecker {
  public static Class<?> targetClass;

  public static boolean isTargetClass(ArticleActionCallback callback) {
    return callback != null && callback.getClass().equals(targetClass);
  }
}
