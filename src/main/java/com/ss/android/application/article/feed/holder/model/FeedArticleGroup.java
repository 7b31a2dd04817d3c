/*
 * Holds one page of feed items and whether more can be loaded.
 */
package com.ss.android.application.article.feed.holder.model;

import com.ss.android.application.article.article.FeedItem;

import java.util.List;

public class FeedArticleGroup {
    public boolean hasMore;
    public List<FeedItem> articles;
}
