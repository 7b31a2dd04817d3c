/*
 * Implements FeedComponentFactory with no behaviour: every method either does nothing or returns a
 * neutral answer. Optional results are null, and every Boolean check is false. The class lookups
 * give the framework base classes Activity, Fragment and Any. Members with non-null return types
 * get a fresh default object on each call. Nothing is stored, so calls can come in any order and
 * be repeated without effect.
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

/**
 * 默认工厂
 */
class EmptyServiceProvider : FeedComponentFactory {

    /**
     * Builds a new DefaultFeedLayoutConfig on every call, so two calls return distinct instances.
     */
    override fun getLayoutConfig(): FeedLayoutConfig {
        return FeedLayoutConfig.DefaultFeedLayoutConfig()
    }

    /**
     * Returns the framework Activity class itself, not a subclass; getVideoActivityClass below
     * returns the same class.
     */
    override fun getDetailActivityClass(): Class<out Activity> {
        return Activity::class.java
    }

    /**
     * Rejects every type id, so no view type counts as supported.
     */
    override fun isSupportedType(type: Int): Boolean {
        return false
    }

    /**
     * The intent is neither started nor sent; startDetailActivity and sendIntent below drop theirs
     * the same way.
     */
    override fun launchIntent(context: Context, intent: Intent?) {
    }

    override fun createHeaderHolder(context: Context, eventParamHelper: EventParamHelper): FollowCardBinder? {
        return null
    }

    override fun getArticleClickHandler(): ArticleViewHandler? {
        return null
    }

    override fun createFooterHolder(context: Context): FeedItemView? {
        return null
    }

    override fun startDetailActivity(context: Context, intent: Intent?) {
    }

    /**
     * Ignores all ten arguments, including forceToStartDetailActivity, so no detail page opens.
     */
    override fun launchDetailPage(activity: Activity, eventParamHelper: EventParamHelper?, feedItem: FeedItem?, position: Int, itemId: Long?, category: String?, poi: PoiItem?, clickFrom: String?, status: String?, forceToStartDetailActivity: Boolean) {
    }

    override fun createCategoryFragment(item: CategoryItem): Fragment? {
        return null
    }

    /**
     * The four list checks (canDismiss, canShare, canRefresh and isEligible) answer false for any
     * list context.
     */
    override fun canDismiss(listContext: ArticleActionCallback): Boolean {
        return false
    }

    override fun getDefaultArticle(): SubscribableFragment? {
        return null
    }

    override fun sendIntent(context: Context, intent: Intent?) {
    }

    override fun getPagerFactory(): ImageHolderConfig? {
        return null
    }

    override fun canShare(listContext: ArticleActionCallback): Boolean {
        return false
    }

    override fun createEmptyView(context: Context): ViewBinder? {
        return null
    }

    override fun getVideoActivityClass(): Class<out Activity> {
        return Activity::class.java
    }

    override fun canRefresh(listContext: ArticleActionCallback): Boolean {
        return false
    }

    override fun createItemDecoration(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, index: Int): RecyclerView.ItemDecoration? {
        return null
    }

    override fun createFragment(bundle: Bundle): Fragment? {
        return null
    }

    /**
     * Ignores category and returns a new LastReadItem each time, so every call gets a separate
     * object.
     */
    override fun getFeedRepository(category: String): LastReadItem {
        return LastReadItem()
    }

    override fun getDetailPage(): DetailPageView? {
        return null
    }

    override fun getFullDetailPage(): DetailPageWithActions? {
        return null
    }

    override fun getVideoDetailPage(): DetailPageView? {
        return null
    }

    override fun getShareHelper(): BaseMarker? {
        return null
    }

    /**
     * Returns the Fragment base class, matching the base Activity class returned for the Activity
     * lookups.
     */
    override fun getFragmentClass(): Class<out Fragment> {
        return Fragment::class.java
    }

    override fun createFeedCardView(context: Context, listCtx: ArticleActionCallback, rootView: View, component: PageObserver, index: Int, helper: EventParamHelper): FeedCardView? {
        return null
    }

    override fun isEligible(listContext: ArticleActionCallback): Boolean {
        return false
    }

    /**
     * Returns Any::class.java, which is the class of java.lang.Object.
     */
    override fun getHostClass(): Class<*> {
        return Any::class.java
    }

    /**
     * Returns a new NoOpImpressionTracker per call rather than null, because the return type is
     * non-null.
     */
    override fun getImpressionTracker(): ImpressionTracker {
        return ImpressionTracker.NoOpImpressionTracker()
    }

    override fun buildArticleUrl(article: Article?): String? {
        return null
    }

    override fun getCurrentPoi(): PoiItem? {
        return null
    }

    /**
     * Like the impression tracker, returns a fresh EmptyCouponCardView, because a null card is not
     * allowed by the return type.
     */
    override fun createCouponCardView(context: Context, listContext: ArticleActionCallback): CouponCardView {
        return CouponCardView.EmptyCouponCardView()
    }

    /**
     * Drops the navigation request, and logCallback is never called.
     */
    override fun navigateTo(actionItem: DetailActionItem2, cellRef: FeedItem, logCallback: ArticleEventListener, curClass: Class<*>) {
    }
}
