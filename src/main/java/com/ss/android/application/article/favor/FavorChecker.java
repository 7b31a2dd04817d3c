/*
 * Contract for deciding whether an article item is currently a favorite and whether it may be
 * favorited.
 */
package com.ss.android.application.article.favor;

import com.ss.android.application.article.feed.card2.ArticleActionCallback;

public interface FavorChecker {
    boolean isFavorite(ArticleActionCallback item);

    boolean canFavorite(ArticleActionCallback item);
}
