/*
 * Single type that joins the feed tab, container view, category and article detail host callbacks.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.detail.ArticleDetailHost;

public interface MainPageCallbacks extends FeedTabCallbacks, ViewGroupProvider, FeedCategoryCallback, ArticleDetailHost {
}
