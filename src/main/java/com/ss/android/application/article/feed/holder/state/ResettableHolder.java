package com.ss.android.application.article.feed.holder.state;

/**
 * A list holder whose views can be left in a transient state (for example while the list was
 * scrolling) and be put back once the list is idle again.
 */
public interface ResettableHolder {
    boolean needsReset();

    void reset();
}
