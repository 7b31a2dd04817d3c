/*
 * Pairs a feed view type with its holder listener and a sticky flag.
 */
package com.ss.android.application.article.feed.holder.common;

public class HolderConfig {
    public FeedHolderListener listener;
    public boolean sticky;
    public int viewType;
}
