package com.ss.android.topbuzz.feature.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.LastReadItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.buzz.PoiItem
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.PageObserver

/**
 * Methods with nullable return types may yield null, and callers must handle that. The non-null
 * ones must always return an instance.
 */
interface FeedComponentFactory {

    fun isSupportedType(viewType: Int): Boolean

    fun isEligible(callback: ArticleActionCallback): Boolean

    fun createFragment(bundle: Bundle): Fragment?

    fun createCategoryFragment(categoryItem: CategoryItem?): Fragment?

    fun createItemDecoration(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, spanCount: Int): o?

    fun getFeedRepository(groupName: String): LastReadItem?

    fun createHeaderHolder(context: Context, eventParamHelper: EventParamHelper): FollowCardBinder?

    fun createFooterHolder(context: Context): FeedItemView?

    fun createFeedCardView(context: Context, callback: ArticleActionCallback, recyclerView: View, pageObserver: PageObserver, pageHeight: Int, eventParamHelper: EventParamHelper): FeedCardView?

    fun createEmptyView(context: Context): ViewBinder?

    fun getLayoutConfig(): FeedLayoutConfig

    fun createCouponCardView(context: Context, callback: ArticleActionCallback): CouponCardView

    fun buildArticleUrl(article: Article?): String

    fun getArticleClickHandler(): ArticleViewHandler

    fun getImpressionTracker(): ImpressionTracker

    fun getDetailPage(): DetailPageView

    fun getFullDetailPage(): DetailPageWithActions

    fun getVideoActivityClass(): Class<out Activity>

    fun getDetailActivityClass(): Class<out Activity>

    fun getHostClass(): Class<*>

    fun getCurrentPoi(): PoiItem?

    fun getPagerFactory(): ImageHolderConfig

    /**
     * Only action and defaultItems may be null. Every other argument is required.
     */
    fun launchDetailPage(activity: Activity, eventParamHelper: EventParamHelper, article: FeedItem, state: Int, action: Long?, categoryId: String, defaultItems: PoiItem?, channel: String, extra: String, isSubContent: Boolean)

    fun getFeedHelper(): FeedHelper

    fun startDetailActivity(context: Context, intent: Intent)

    fun navigateTo(actionItem2: DetailActionItem2, feedItem: FeedItem, listener: ArticleEventListener, fragmentClass: Class<*>)

    fun launchIntent(context: Context, intent: Intent)

    fun sendIntent(context: Context, intent: Intent)

    /**
     * May return null.
     */
    fun getFragmentClass(): Class<out Fragment>?

    fun canDismiss(callback: ArticleActionCallback): Boolean

    fun canRefresh(callback: ArticleActionCallback): Boolean

    fun canShare(callback: ArticleActionCallback): Boolean

    fun getShareHelper(): BaseMarker

}
