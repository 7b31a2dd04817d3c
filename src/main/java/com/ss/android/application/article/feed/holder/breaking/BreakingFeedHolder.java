package com.ss.android.application.article.feed.holder.breaking;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.FeedItem;

/**
 * The inner holder of a breaking-news video card: the item it shows, its position in the list, and
 * a rebind that carries the log event of the shared item.
 */
public abstract class BreakingFeedHolder {
    public FeedItem dataModel;
    public int position;

    public abstract void bindWithLogPb(FeedItem item, int position, AppEvents.LogPbEvent event, boolean rebind);
}
