/*
 * Tracks favorite status for one article in static fields shared by every instance. setDuration
 * selects the group id, setEnabled and isEnabled write and read the flag, and updates for a
 * different group id or for id 0 are ignored.
 */
package com.ss.android.application.article.favor;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.detailcallback.ArticleStateListener;

public class FavoriteStateHolder implements ArticleStateListener {
    public static long groupId = 0;
    public static boolean favored = false;

    @Override
    public void updateState(boolean isFavorite, long mGroupId) {
        // Example: with groupId 42, updateState(true, 42) sets favored, while updateState(true, 7)
        // leaves it unchanged.
        if(0 != mGroupId && mGroupId == groupId) {
            favored = isFavorite;
        }
    }

    @Override
    public void updateArticleState(boolean isFavorite, Article article) {
        if(null == article) {
            return;
        }
        updateState(isFavorite, article.mGroupId);
    }

    @Override
    public void setEnabled(boolean favored) {
        FavoriteStateHolder.favored = favored;
    }

    @Override
    public void setDuration(long groupId) {
        FavoriteStateHolder.groupId = groupId;
    }

    @Override
    public boolean isEnabled() {
        return favored;
    }
}
