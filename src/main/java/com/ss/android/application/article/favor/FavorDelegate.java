/*
 * Static entry point that forwards both favorite checks to whichever FavorChecker is assigned to
 * checker, and answers false to both while none is set.
 */
package com.ss.android.application.article.favor;

import com.ss.android.application.article.feed.card2.ArticleActionCallback;

public class FavorDelegate {
    public static FavorChecker checker;

    public static boolean isFavorite(ArticleActionCallback item) {
        if(null != checker) {
            return checker.isFavorite(item);
        }
        return false;
    }

    public static boolean canFavorite(ArticleActionCallback item) {
        if(null != checker) {
            return checker.canFavorite(item);
        }
        return false;
    }
}
