package com.ss.android.application.article.feed.holder.common;

import android.view.View;

/**
 * Feed holder callbacks: one when an item view is created, one when a holder is bound.
 */
public interface FeedHolderListener {
    void onViewCreated2(View view);

    /**
     * It does nothing unless overridden, so implementers need not handle binds.
     */
    default void onHolderBound(BaseFeedViewHolder baseViewHolder) {
    }
}
