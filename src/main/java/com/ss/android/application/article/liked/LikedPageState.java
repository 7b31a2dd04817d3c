/*
 * Static state shared by the liked list and the detail page: the group id of the article opened
 * from the list, and whether it still belongs to the liked list.
 */
package com.ss.android.application.article.liked;

import com.ss.android.application.article.article.Article;

public class LikedPageState {

  public static boolean isFromLiked;

  public static long likedGroupId;

  public static void setFromLiked(boolean fromLiked, long id) {
    // A change applies only to the currently opened, non-zero id, so id 0 never matches.
    if (0 != id && id == likedGroupId) {
      isFromLiked = fromLiked;
    }
  }

  public static void setFromLikedArticle(boolean fromLiked, Article article) {
    if (article == null) {
      return;
    }
    long articleId = article.mGroupId;
    setFromLiked(fromLiked, articleId);
  }
}
