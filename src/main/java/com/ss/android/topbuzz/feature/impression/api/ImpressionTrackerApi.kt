package com.ss.android.topbuzz.feature.impression.api

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.ss.android.application.article.article.FeedItem
import com.ss.android.topbuzz.feature.contract.FeedCardView

/**
 * Counts the impressions of a feed list's cards (ads among them). The feed lists call it by the
 * names at the end, which are the tracker's own members under other names.
 */
interface ImpressionTrackerApi {
    /** Starts counting the impression of [feedItem] shown by [target]. */
    fun trackImpression(feedItem: FeedItem, target: View)

    /** As trackImpression, while [fragment] shows it and [visible] says it is on screen; [process] is (visible percent, duration). */
    fun bindImpression(feed: FeedItem, process: Pair<Int, Int>, target: View, fragment: Fragment, visible: LiveData<Boolean>)

    /** Watches the visibility of a view that shows no item (the list's footer). */
    fun trackView(target: View)

    /** Why the list shows its cards again (e.g. "refresh"), for the cards shown next. */
    fun setRefreshReason(reason: String)

    /** The list whose cards this tracker counts. */
    fun register(cardView: FeedCardView)

    fun bindArticle(article: FeedItem, cardView: View) = trackImpression(article, cardView)

    fun bindArticleWithLifecycle(article: FeedItem, position: Pair<Int, Int>, cardView: View, fragment: Fragment, visibility: LiveData<Boolean>) =
        bindImpression(article, position, cardView, fragment, visibility)

    fun setFooterView(footerView: View) = trackView(footerView)
}
