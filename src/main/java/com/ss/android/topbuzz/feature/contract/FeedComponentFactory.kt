/*
 * Gathers behind one interface everything a feed module supplies to its host. That covers
 * fragments, item decorations, header, footer, empty and card views, layout config, detail pages
 * and their activity classes, click handling, impression tracking and a share helper. Every create
 * method except createCouponCardView returns a nullable type, so callers must handle null.
 * getLayoutConfig and getImpressionTracker return non-null types and have do-nothing
 * implementations nested in their interfaces. Navigation goes through launchDetailPage,
 * startDetailActivity, launchIntent, sendIntent and navigateTo.
 */
package com.ss.android.topbuzz.feature.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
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

interface FeedComponentFactory {

    /**
     * Answers by integer type, while isEligible answers for a whole list context.
     */
    fun isSupportedType(type: Int): Boolean

    fun isEligible(listContext: ArticleActionCallback): Boolean

    fun createFragment(bundle: Bundle): Fragment?

    fun createCategoryFragment(item: CategoryItem): Fragment?

    fun createItemDecoration(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, index: Int): RecyclerView.ItemDecoration?

    fun getFeedRepository(category: String): LastReadItem

    /**
     * Null means the caller gets no header holder.
     */
    fun createHeaderHolder(context: Context, eventParamHelper: EventParamHelper): FollowCardBinder?

    fun createFooterHolder(context: Context): FeedItemView?

    fun createFeedCardView(context: Context, listCtx: ArticleActionCallback, rootView: View, component: PageObserver, index: Int, helper: EventParamHelper): FeedCardView?

    fun createEmptyView(context: Context): ViewBinder?

    fun getLayoutConfig(): FeedLayoutConfig

    /**
     * Non-null; CouponCardView.EmptyCouponCardView can fill this where no real coupon card exists.
     */
    fun createCouponCardView(context: Context, listContext: ArticleActionCallback): CouponCardView

    /**
     * Both the article and the returned URL may be null.
     */
    fun buildArticleUrl(article: Article?): String?

    fun getArticleClickHandler(): ArticleViewHandler?

    fun getImpressionTracker(): ImpressionTracker

    /**
     * getDetailPage and getFullDetailPage may each return null; the latter is typed as
     * DetailPageWithActions.
     */
    fun getDetailPage(): DetailPageView?

    fun getFullDetailPage(): DetailPageWithActions?

    /** The page of the video category ("546"). */
    fun getVideoDetailPage(): DetailPageView?

    fun getVideoActivityClass(): Class<out Activity>

    fun getDetailActivityClass(): Class<out Activity>

    /**
     * Returns any class, not one bound to Activity like the two getters above.
     */
    fun getHostClass(): Class<*>

    /**
     * May be null.
     */
    fun getCurrentPoi(): PoiItem?

    fun getPagerFactory(): ImageHolderConfig?

    /**
     * Only the activity and the force flag are required; the rest may be null.
     */
    fun launchDetailPage(activity: Activity, eventParamHelper: EventParamHelper?, feedItem: FeedItem?, position: Int, itemId: Long?, category: String?, poi: PoiItem?, clickFrom: String?, status: String?, forceToStartDetailActivity: Boolean)

    /**
     * May be null.
     */
    fun getDefaultArticle(): SubscribableFragment?

    fun startDetailActivity(context: Context, intent: Intent?)

    fun navigateTo(actionItem: DetailActionItem2, cellRef: FeedItem, logCallback: ArticleEventListener, curClass: Class<*>)

    /**
     * launchIntent and sendIntent, like startDetailActivity, accept a null intent.
     */
    fun launchIntent(context: Context, intent: Intent?)

    fun sendIntent(context: Context, intent: Intent?)

    fun getFragmentClass(): Class<out Fragment>

    /**
     * canDismiss, canRefresh and canShare decide per ArticleActionCallback list context, as
     * isEligible does.
     */
    fun canDismiss(listContext: ArticleActionCallback): Boolean

    fun canRefresh(listContext: ArticleActionCallback): Boolean

    fun canShare(listContext: ArticleActionCallback): Boolean

    /**
     * May be null.
     */
    fun getShareHelper(): BaseMarker?

}
