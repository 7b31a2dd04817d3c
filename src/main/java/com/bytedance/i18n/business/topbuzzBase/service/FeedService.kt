/*
 * Declares feed operations: handling a query, refreshing, showing a category tip, and two loaders
 * that build an ArticleDetailState from category, paging and locality inputs. The default
 * implementation does nothing. It never handles a query, and both loaders return null, so callers
 * must treat a null state as no result.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.content.Context
import com.ss.android.application.article.category.CategoryTip
import com.ss.android.application.article.detail.ArticleDetailParams
import com.ss.android.application.article.detail.ArticleDetailState
import com.ss.android.application.article.feed.ArticleQuery

interface FeedService {
    fun handleFeedQuery(context: Context, query: ArticleQuery): Boolean
    fun refreshFeed(context: Context)
    /**
     * The annotation declares Throwable for Java callers, who must catch it. Kotlin callers are
     * not forced to.
     */
    @Throws(Throwable::class)
    fun showTip(context: Context, tipObj: CategoryTip)
    fun loadFeed(
        helper: ServiceHelper,
        cache_token: String,
        category: String?,
        concernStatus: Int,
        fetchLocal: Boolean,
        itemId: Long,
        loadAll: Boolean,
        loadMoreParam: Long
    ): ArticleDetailState?

    fun loadFeedWithCity(
        params: ArticleDetailParams?,
        helper: ServiceHelper,
        category: String?,
        cityCode: String,
        fetchLocal: Boolean,
        itemId: Long,
        loadAll: Boolean,
        loadMoreParam: Long,
        startingTab: Boolean,
        concernStatus: Int
    ): ArticleDetailState?

    class FeedServiceDefault : FeedService {
        override fun handleFeedQuery(context: Context, query: ArticleQuery): Boolean = false
        override fun refreshFeed(context: Context) = Unit
        override fun showTip(context: Context, tipObj: CategoryTip) = Unit
        // Both loaders take fetchLocal, itemId, loadAll, loadMoreParam and concernStatus, but in
        // different positions. loadFeedWithCity also takes nullable params, a city code and a
        // starting-tab flag. The default ignores every argument.
        override fun loadFeed(
            helper: ServiceHelper,
            cache_token: String,
            category: String?,
            concernStatus: Int,
            fetchLocal: Boolean,
            itemId: Long,
            loadAll: Boolean,
            loadMoreParam: Long
        ): ArticleDetailState? = null

        override fun loadFeedWithCity(
            params: ArticleDetailParams?,
            helper: ServiceHelper,
            category: String?,
            cityCode: String,
            fetchLocal: Boolean,
            itemId: Long,
            loadAll: Boolean,
            loadMoreParam: Long,
            startingTab: Boolean,
            concernStatus: Int
        ): ArticleDetailState? = null
    }
}
