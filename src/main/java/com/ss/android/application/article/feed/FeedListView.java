/*
 * Contract that a feed screen exposes so callers can read its current category, reload or clear
 * the feed, and switch the loading state.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.article.category.CategoryItem;

public interface FeedListView {
    CategoryItem getCurrentCategory();
    void refreshFeed();
    void clearFeed();
    boolean isShowingEmpty();
    void setLoading(boolean isLoading);
}
