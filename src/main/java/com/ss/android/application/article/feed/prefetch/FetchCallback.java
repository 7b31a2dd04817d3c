package com.ss.android.application.article.feed.prefetch;

import com.ss.android.application.article.feed.ArticleQuery;

/**
 * Told by the query thread when a query that carries it (ArticleQuery.adsInfo) has run, instead of
 * the handler.
 */
public interface FetchCallback {
    void onFetched(boolean success, ArticleQuery query);
}
