/*
 * Defines a feed list that owns an optional RecyclerView adapter with header and footer views over
 * a list of feed items. Callers bind it to a RecyclerView, give it articles and a category, then
 * look items up by position, index or group ID and report changes through notifyItemRangeChanged.
 * It also exposes scroll and loading state, an optional Handler and a card layout config. It can
 * bind single items to card views, including with a fragment lifecycle and a LiveData telling
 * whether the page is showing.
 */
package com.ss.android.topbuzz.feature.contract

import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.topbuzz.feature.card.contract.CardLayoutConfig
import java.lang.ref.WeakReference

interface FeedCardView {

    val cardLayoutConfig: CardLayoutConfig

    /**
     * May be null, so callers must check before use.
     */
    val listAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?

    val columnCount: Int

    /**
     * The only member here that callers may set directly; every other state is read-only.
     */
    var isLoading: Boolean

    val isRefreshing: Boolean

    val isImpressionEnabled: Boolean

    val recyclerView: RecyclerView?

    val currentPosition: Int

    val scrollOffset: Int

    val handler: Handler?

    val headerCount: Int

    val clickListener: View.OnClickListener

    val itemCount: Int

    val articles: List<FeedItem>

    /**
     * True when this list shows its cards with their video layout instead of the regular one.
     */
    fun useVideoLayout(): Boolean

    fun setCategory(mCurrentChannel: CategoryItem?)

    fun setFooterView(footer: View)

    fun trackEvent(eventName: String, position: Long, size: Int)

    fun getItem(pos: Int): Any

    fun addHeaderView(header: View)

    fun bindRecyclerView(recyclerView: RecyclerView)

    /**
     * Accepts null.
     */
    fun removeArticle(article: FeedItem?)

    fun notifyItemRangeChanged(start: Int, n: Int, payload: Any?)

    /**
     * Takes an ArrayList rather than a List, so callers must pass that concrete type.
     */
    fun setArticles(list: ArrayList<FeedItem>)

    fun resetState()

    fun indexOf(article: FeedItem?): Int

    fun bindArticle(article: FeedItem, feedCardView: View)

    /**
     * Holds the card view only weakly, so the view can be collected and the reference then reads
     * as null.
     */
    fun setViewReference(feedCardView: WeakReference<View>)

    /**
     * Takes a Long index, unlike getItem's Int position, and may return null.
     */
    fun getArticle(index: Long): Article?

    fun findArticle(groupId: Long, type: Int): FeedItem?

    fun bindArticleWithLifecycle(article: FeedItem, position: kotlin.Pair<Int, Int>, source: View, lifeCycleOwner: Fragment, pageIsShowing: LiveData<Boolean?>)
}
