package com.ss.android.application.article.feed.holder.breaking;

/**
 * A feed row that shows a breaking-news video card through an inner holder.
 */
public interface BreakingFeedOwner {
    /**
     * The inner holder of the card, a {@link BreakingFeedHolder}.
     */
    Object getFeedHolder();
}
