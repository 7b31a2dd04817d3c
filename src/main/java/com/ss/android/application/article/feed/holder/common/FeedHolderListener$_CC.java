package com.ss.android.application.article.feed.holder.common;

public final class FeedHolderListener$_CC {
    /**
     * Default for onHolderBound. It does nothing, so implementers need not handle binds.
     */
    public static void $default$onHolderBound(FeedHolderListener feedHolderListener, BaseFeedViewHolder baseViewHolder) {
    }
}
