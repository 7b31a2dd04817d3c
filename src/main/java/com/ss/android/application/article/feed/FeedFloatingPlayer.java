package com.ss.android.application.article.feed;

/**
 * A player that floats over the feed list, outside the list's cards. The feed asks whether it still
 * shows (it may cover the refresh tip or the item that should play) and dismisses it when the list
 * changes under it.
 */
public interface FeedFloatingPlayer {
    boolean isPlaying();

    /** Whether it goes on playing while this article's detail page opens (else the feed dismisses it). */
    boolean supportsArticle(com.ss.android.application.article.article.Article article);

    boolean isShowing();

    boolean isDismissed();

    void dismiss(boolean animate);

    void pause();

    void resume();
}
