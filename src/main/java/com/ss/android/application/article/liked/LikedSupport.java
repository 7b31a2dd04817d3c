/*
 * Static support for the liked page; isLikedItem returns false for every callback.
 */
package com.ss.android.application.article.liked;

import com.ss.android.application.article.feed.card2.ArticleActionCallback;

public class LikedSupport {
  public static Class<?> pageClass;

  public static boolean isLikedItem(ArticleActionCallback callback) {
    return false;
  }
}
