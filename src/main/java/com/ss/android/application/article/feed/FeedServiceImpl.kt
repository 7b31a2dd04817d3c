/*
 * Implements FeedService by forwarding feed queries, prefetch, article detail loads and category
 * tip requests to ArticleQueryThread, and keeps a per-category cache of refresh tips. Both detail
 * loads cast the helper to AppContextHolder, so any other ServiceHelper makes them throw.
 * getRefreshTip answers from the cache at once and updates it only from a background worker.
 * Callers therefore see a new tip on a later call or through the posted event.
 */
package com.ss.android.application.article.feed

import android.content.Context
import com.bytedance.i18n.business.topbuzzBase.service.FeedService
import com.bytedance.i18n.business.topbuzzBase.service.ServiceHelper
import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.article.category.CategoryTip
import com.ss.android.application.article.detail.ArticleDetailParams
import com.ss.android.application.article.detail.ArticleDetailState
import com.ss.android.application.app.event.CategoryRef
import com.ss.android.network.threadpool.AppExecutors
import com.ss.android.utils.kit.Logger
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

object FeedServiceImpl : FeedService {
    override fun handleFeedQuery(context: Context, query: ArticleQuery): Boolean {
        return ArticleQueryThread.queryWithFallback(context, query)
    }

    override fun refreshFeed(context: Context) {
        ArticleQueryThread.prefetchAsync(context)
    }

    override fun loadFeed(helper: ServiceHelper, cache_token: String, articleUrl: String?, refreshMode: Int, isBackward: Boolean, backwardTimestamp: Long, needsTimeGap: Boolean, timeGapEid: Long): ArticleDetailState {
        return ArticleQueryThread.fetchArticleDetail(helper as AppContextHolder, cache_token, articleUrl, refreshMode, isBackward, backwardTimestamp, needsTimeGap, timeGapEid)
    }

    override fun loadFeedWithCity(params: ArticleDetailParams?, helper: ServiceHelper, articleUrl: String?, cityCode: String, isBackward: Boolean, backwardTimestamp: Long, needsTimeGap: Boolean, timeGapEid: Long, isFeed: Boolean, refreshType: Int): ArticleDetailState {
        return ArticleQueryThread.fetchArticleDetailInner(params, helper as AppContextHolder, articleUrl, cityCode, isBackward, backwardTimestamp, needsTimeGap, timeGapEid, isFeed, refreshType)
    }

    override fun showTip(context: Context, tipObj: CategoryTip) {
        ArticleQueryThread.queryCategoryTip(context, tipObj)
    }

    /**
     * Keyed by category. It is written on an io worker and read on the caller's thread, hence the
     * concurrent map. Entries are replaced, never removed.
     */
    private val refreshTips = ConcurrentHashMap<String, CategoryTip>()

    /**
     * The category's last refresh tip, null before one arrived. With refresh a new one is asked for
     * off the main thread (items newer than minBehotTime ms); a fetched tip is kept and posted as
     * CategoryRef, which the home page hands to its feed pages.
     */
    @JvmStatic
    fun getRefreshTip(context: Context, category: String?, refresh: Boolean, tab: String?, minBehotTime: Long): CategoryTip? {
        // A null or empty category gets null and starts no request.
        if (category.isNullOrEmpty()) {
            return null
        }
        if (refresh) {
            // queryCategoryTip works on this same object, and its success flag is read back
            // afterwards to decide whether to keep it.
            val tip = CategoryTip().also {
                it.category = category
                it.tab = tab
                it.minBehotTime = minBehotTime
            }
            // Scheduling returns at once, so the return below still gives the previous tip, or
            // null on a category's first refresh.
            AppExecutors.ioScheduler().createWorker().schedule {
                try {
                    showTip(context.applicationContext, tip)
                    // A failed fetch leaves the older cached tip in place and posts nothing.
                    if (tip.success) {
                        refreshTips[category] = tip
                        EventBus.getDefault().post(CategoryRef(tip))
                    }
                } catch (t: Throwable) {
                    Logger.warn("FeedServiceImpl", "refresh tip failed: " + t)
                }
            }
        }
        return refreshTips[category]
    }
}
