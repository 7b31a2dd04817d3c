/*
 * Defines a detail page hosted in a fragment that also handles card actions, since it extends
 * CardActionHandler. Callers configure it with a category, callbacks, display flags, mute and dark
 * mode. They drive its feed through refresh, clear, retry and loading state, switch its empty view
 * on and off, and ask it to open an article with tracking parameters.
 */
package com.ss.android.topbuzz.feature.contract

import android.view.View
import androidx.fragment.app.Fragment
import com.ss.android.application.app.mainpage.FeedCategoryCallback
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.category.CategoryChangeListener
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.ChannelProvider
import com.ss.android.framework.statistic.helper.EventParamHelper

interface DetailPageView : CardActionHandler {

    /**
     * Non-null by type, while setCategoryItem accepts null.
     */
    val currentCategory: CategoryItem

    val retryClickListener: View.OnClickListener

    val fragment2: Fragment

    val title: String

    fun retry()

    fun setItemPosition(position: Int)

    fun refreshFeed()

    fun setLoading(loading: Boolean)

    fun setShowAds(showAds: Boolean)

    fun setShowComments(showComments: Boolean)

    fun bindLabels(refNameStr: String, doubleLabel: String)

    /**
     * The article may be null; its item ID is passed separately as a plain Long.
     */
    fun updateArticle(currentItemID: Long, currentArticle: Article?)

    fun setMuted(mMuted: Boolean)

    fun setFeedCallback(feedContentCallback: ChannelProvider)

    fun setPageOptions(feedCategoryCallback: FeedCategoryCallback)

    fun setCategoryItem(channelItem: CategoryItem?)

    fun setDarkMode(darkMode: Boolean)

    fun setCategoryCallback(callback: CategoryChangeListener)

    fun clearFeed()

    fun showEmpty()

    fun hideEmpty()

    fun onCategoriesLoaded()

    fun setSelected(selected: Boolean)

    fun onPageShown()

    /**
     * The event parameters and the source reference travel with the article to whatever the page
     * opens.
     */
    fun openArticle(article: Article, eventParamHelper: EventParamHelper, fromRef: String)

}
