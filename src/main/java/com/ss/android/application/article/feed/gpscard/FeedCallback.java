/*
 * Single-method callback interface that hands an ArticleQuery to its implementer through onLoaded.
 */
package com.ss.android.application.article.feed.gpscard;

import com.ss.android.application.article.feed.ArticleQuery;

public interface FeedCallback {
    void onLoaded(ArticleQuery query);
}
