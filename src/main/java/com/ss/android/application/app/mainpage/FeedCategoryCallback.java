/*
 * Lets a page check for and remove a feed list view, report whether it is refreshing, and give a
 * category id.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.feed.FeedListView;

public interface FeedCategoryCallback {
    boolean containsItem(FeedListView fragment);

    void removeItem(FeedListView fragment);

    boolean isRefreshing();

    String getCategoryId();
}
