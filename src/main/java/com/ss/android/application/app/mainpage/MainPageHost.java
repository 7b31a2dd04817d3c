package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.feed.FeedListView;

/**
 * The main activity as the feed lists see it: a list registers itself on attach, asks whether it
 * is one of the main page's lists, and reads the channel shown now.
 */
public interface MainPageHost {
    void register(FeedListView feed);

    boolean containsItem(FeedListView feed);

    String getChannelId();
}
