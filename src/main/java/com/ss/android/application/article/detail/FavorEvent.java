package com.ss.android.application.article.detail;

/**
 * Posted when the user favors or un-favors an article, so every page that shows the article sets
 * its favor button to the same state.
 */
public class FavorEvent {
    public final long itemId;
    public final boolean favored;

    public FavorEvent(long itemId, boolean favored) {
        this.itemId = itemId;
        this.favored = favored;
    }
}
