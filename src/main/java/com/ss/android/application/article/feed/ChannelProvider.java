package com.ss.android.application.article.feed;

/**
 * Tells a feed which tab hosts it: the tab's name for statistics and its id.
 */
public interface ChannelProvider {
    String getSourceTabName();

    int getCategoryId();
}
