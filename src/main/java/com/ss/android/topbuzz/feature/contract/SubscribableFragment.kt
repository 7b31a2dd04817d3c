package com.ss.android.topbuzz.feature.contract

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.ChannelHost
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.ChannelProvider
import com.ss.android.application.article.subscribe.SubscribeItemListener

/**
 * 是一个DetailPageView
 */
interface SubscribableFragment : DetailPageView {
    fun refresh()
    /**
     * The signature allows a null listener, so implementations must accept one.
     */
    fun addResultHandler(subListener: SubscribeItemListener?)

    fun setArguments(bundle: Bundle?)

    fun isToggled(): Boolean

    // What the main page asks of its follow-feed list.

    /** The list's tab is shown or hidden. */
    fun setTabVisible(visible: Boolean)

    /** Drops the loaded items, before the subscriptions changed the list. */
    fun clearData()

    fun setCategory(category: CategoryItem)

    fun setSubscribeItemListener(listener: SubscribeItemListener)

    fun setChannelProvider(provider: ChannelProvider)

    fun setChannelHost(host: ChannelHost)

    /** The page itself, to place in a container. */
    fun asFragment(): Fragment = fragment2

    /** The next refresh reloads even when the cached list is fresh. */
    fun setForceRefresh(force: Boolean)

    /** How the first load of the list went, for the stream-enter event; null before it ends. */
    fun getFirstRequestStatus(): String?

    fun onParentHiddenChanged(hidden: Boolean)

    fun isShowingEmpty(): Boolean
}
