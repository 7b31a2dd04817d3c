/*
 * Runnable that walks the given feed items and, for each one marked syncPending, hands it to the
 * deletion resolver if syncDelete is set, otherwise to the article resolver; a null list does
 * nothing.
 */
package com.ss.android.application.article.article;

import com.ss.android.application.article.article.cardparse.DelayResolver;

import java.util.List;

public class ArticleSyncTask implements Runnable {
    private List<FeedItem> feedItems;

    public ArticleSyncTask(List<FeedItem> feedItems) {
        this.feedItems = feedItems;
    }

    @Override
    public void run() {
        if (feedItems != null) {
            for (FeedItem feedItem : feedItems) {
                if (feedItem.syncPending) {
                    if (feedItem.syncDelete) {
                        DelayResolver.resolveDelayNoneArticle(feedItem);
                    } else {
                        DelayResolver.resolveDelayArticle(feedItem);
                    }
                }
            }
        }
    }
}
