/*
 * Callback contract for four kinds of event: a deleted source, a source's new subscribe type,
 * whether the empty state is shown, and the start and end of a load.
 */
package com.ss.android.application.article.subscribe;

public interface SubscribeActionListener {

    void onSourceDeleted(long id);

    void onSourceStateChanged(long id, int subscribeType);

    void onEmptyStateChanged(boolean visible);

    void onLoadStarted();

    void onLoadFinished();
}
