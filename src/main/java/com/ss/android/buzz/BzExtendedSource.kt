package com.ss.android.buzz

import com.ss.android.application.article.feed.FeedListView
import com.ss.android.utils.kit.collection.ItemCache

/**
 * A page of the home tabs beyond the feeds (a web category page): DiggStateHandler's contract, and
 * it is handed the home page's cache of feed views when the tab adapter creates it.
 */
interface BzExtendedSource : DiggStateHandler {
    fun setFeedItemCache(cache: ItemCache<FeedListView>)
}
