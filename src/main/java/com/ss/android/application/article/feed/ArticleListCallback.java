package com.ss.android.application.article.feed;

/**
 * Receives the result of a feed query (ArticleQueryThread) on the main thread, through FeedHandler.
 */
public interface ArticleListCallback {
    void onArticleListReceived(boolean success, ArticleQuery query);

    /**
     * An item at pos changed in place; lists that keep no per-item state have nothing to redo.
     */
    default void onFeedChanged(int pos) {
    }
}
