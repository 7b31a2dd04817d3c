/*
 * A singleton FeedComponentFactory that passes each factory call to the implementation
 * ServiceManager registers for FeedComponentFactory. It also adds aliases under the names that
 * feed code calls. Aliases call this object's own overrides, so they reach the delegate too. Two
 * members do not: getFontProvider returns FontProvider directly, and
 * HeaderHelperProvider.isCompactMode asks FeatureFlagService. Both therefore work without
 * triggering the factory lookup. Several aliases give a factory member a different meaning; for
 * example, isFavoriteList is answered by canDismiss.
 */
package com.ss.android.topbuzz.feature.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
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
import org.json.JSONObject

/**
 * 将调用转发给通过 ServiceManager 获取的实现
 */
object ServiceDelegate: FeedComponentFactory {

    /**
     * Resolved once, on the first call that delegates, and kept for the life of the process. Every
     * override below passes its arguments through unchanged and returns the delegate's result, so
     * behaviour and nullability come entirely from the registered implementation.
     */
    private val delegate: FeedComponentFactory by lazy { ServiceManager.getService(FeedComponentFactory::class.java) }

    /** The style of feed titles; it needs no registered factory. */
    fun getFontProvider(): FontProvider = FontProvider

    // The names the callers use for the factory's members.

    fun getFeedLayoutConfig(): FeedLayoutConfig = getLayoutConfig()

    /**
     * Returns whatever LastReadItem the factory's getFeedRepository gives for this category.
     */
    fun getLastReadItem(category: String): LastReadItem = getFeedRepository(category)

    /**
     * Overloaded by parameter type: a CategoryItem goes to createCategoryFragment, while a Bundle
     * reaches the createFragment override further down.
     */
    fun createFragment(item: CategoryItem): Fragment? = createCategoryFragment(item)

    /**
     * The article view handler is the factory's click handler, and it may be null.
     */
    fun getArticleViewHandler(): ArticleViewHandler? = getArticleClickHandler()

    /**
     * getImageHolderConfig, getImageConfig and getCornerRadiusProvider all return
     * getPagerFactory's result. Changing what the factory returns there changes all three.
     */
    fun getImageHolderConfig(): ImageHolderConfig? = getPagerFactory()

    fun getImageConfig(): ImageHolderConfig? = getPagerFactory()

    fun getCornerRadiusProvider(): ImageHolderConfig? = getPagerFactory()

    /**
     * The impression service is the factory's tracker, which is non-null.
     */
    fun getImpressionService(): ImpressionTracker = getImpressionTracker()

    /**
     * A feed item view is the factory's footer holder, built for this context.
     */
    fun createFeedItemView(context: Context): FeedItemView? = createFooterHolder(context)

    /** Whether a feed view type is shown as a large card. */
    fun isLargeViewType(viewType: Int): Boolean = isSupportedType(viewType)

    /** The extra impression params of an article, which the factory hands out as JSON text. */
    fun buildExtraImpressionParams(article: Article): JSONObject =
        buildArticleUrl(article)?.let { JSONObject(it) } ?: JSONObject()

    /**
     * What the feed cards ask of their list: whether opening an item records no read time, and
     * whether the list is the favorites, the history or the liked list.
     */
    fun skipReadRecord(listContext: ArticleActionCallback): Boolean = isEligible(listContext)

    /**
     * Favorites are identified by canDismiss, history by canRefresh and the liked list by
     * canShare. A factory answering true for several lists makes a card see several at once.
     */
    fun isFavoriteList(listContext: ArticleActionCallback): Boolean = canDismiss(listContext)

    fun isHistoryList(listContext: ArticleActionCallback): Boolean = canRefresh(listContext)

    fun isLikedList(listContext: ArticleActionCallback): Boolean = canShare(listContext)

    /** The Activity of the immersive video feed: the factory's video Activity. */
    fun getImmersiveActivityClass(): Class<out Activity> = getVideoActivityClass()

    /** The main page's follow-feed list: the factory's default list page. */
    fun createFollowFeedFragment(): SubscribableFragment? = getDefaultArticle()

    /**
     * Returns navigateTo's Unit, so a share click follows the factory's navigation with the same
     * four arguments.
     */
    fun onShareItemClick(actionItem: DetailActionItem2, cellRef: FeedItem, logCallback: ArticleEventListener, curClass: Class<*>) =
        navigateTo(actionItem, cellRef, logCallback, curClass)

    /** The follow-card header of a feed. */
    object HeaderHelperProvider {
        // Lets Java callers write HeaderHelperProvider.getInstance(); it returns the object
        // itself, so every caller shares one instance.
        @JvmStatic
        fun getInstance(): HeaderHelperProvider = this

        /** Compact feed cards (no view counts), as the feature flag says. */
        fun isCompactMode(): Boolean =
            ServiceManager.getService(FeatureFlagService::class.java).isCompactFeedEnabled()

        /** The plug-in view the main page puts on its tab bar: the factory's view binder. */
        fun createViewBinder(activity: Activity): ViewBinder? = ServiceDelegate.createEmptyView(activity)

        // Also static for Java; it goes through ServiceDelegate.createHeaderHolder, so the binder
        // comes from the delegate and may be null.
        @JvmStatic
        fun createFollowCardBinder(context: Context, eventParamHelper: EventParamHelper): FollowCardBinder? =
            ServiceDelegate.createHeaderHolder(context, eventParamHelper)
    }

    /**
     * Backs getFeedLayoutConfig; like every override below, reading delegate here performs the
     * lookup if no earlier call did.
     */
    override fun getLayoutConfig(): FeedLayoutConfig {
        return delegate.getLayoutConfig()
    }

    override fun getDetailActivityClass(): Class<out Activity> {
        return delegate.getDetailActivityClass()
    }

    /**
     * Backs createFeedItemView.
     */
    override fun createFooterHolder(context: Context): FeedItemView? {
        return delegate.createFooterHolder(context)
    }

    /**
     * Backs HeaderHelperProvider.createViewBinder, which passes an Activity as the Context.
     */
    override fun createEmptyView(context: Context): ViewBinder? {
        return delegate.createEmptyView(context)
    }

    /**
     * Backs HeaderHelperProvider.createFollowCardBinder.
     */
    override fun createHeaderHolder(context: Context, eventParamHelper: EventParamHelper): FollowCardBinder? {
        return delegate.createHeaderHolder(context, eventParamHelper)
    }

    /**
     * Backs createFollowFeedFragment.
     */
    override fun getDefaultArticle(): SubscribableFragment? {
        return delegate.getDefaultArticle()
    }

    override fun launchIntent(context: Context, intent: Intent?) {
        delegate.launchIntent(context, intent)
    }

    override fun startDetailActivity(context: Context, intent: Intent?) {
        delegate.startDetailActivity(context, intent)
    }

    override fun sendIntent(context: Context, intent: Intent?) {
        delegate.sendIntent(context, intent)
    }

    /**
     * Backs the createFragment(CategoryItem) alias.
     */
    override fun createCategoryFragment(item: CategoryItem): Fragment? {
        return delegate.createCategoryFragment(item)
    }

    /**
     * Backs getArticleViewHandler.
     */
    override fun getArticleClickHandler(): ArticleViewHandler? {
        return delegate.getArticleClickHandler()
    }

    /**
     * The returned text feeds buildExtraImpressionParams, which parses it as a JSON object. Null
     * there yields an empty JSONObject, and "{"a":1}" yields an object holding a=1. Text that is
     * not a JSON object makes the org.json constructor throw JSONException, which is not caught
     * there.
     */
    override fun buildArticleUrl(article: Article?): String? {
        return delegate.buildArticleUrl(article)
    }

    /**
     * Backs isLargeViewType, with the view type passed as the type id.
     */
    override fun isSupportedType(type: Int): Boolean {
        return delegate.isSupportedType(type)
    }

    /**
     * Backs the three image-config aliases.
     */
    override fun getPagerFactory(): ImageHolderConfig? {
        return delegate.getPagerFactory()
    }

    /**
     * Backs getImmersiveActivityClass.
     */
    override fun getVideoActivityClass(): Class<out Activity> {
        return delegate.getVideoActivityClass()
    }

    /**
     * Adapter and index are passed through untouched; what index selects is decided by the
     * delegate.
     */
    override fun createItemDecoration(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, index: Int): RecyclerView.ItemDecoration? {
        return delegate.createItemDecoration(adapter, index)
    }

    /**
     * This overload takes a Bundle and is distinct from the CategoryItem alias above.
     */
    override fun createFragment(bundle: Bundle): Fragment? {
        return delegate.createFragment(bundle)
    }

    override fun getFeedRepository(category: String): LastReadItem {
        return delegate.getFeedRepository(category)
    }

    override fun getDetailPage(): DetailPageView? {
        return delegate.getDetailPage()
    }

    override fun getFullDetailPage(): DetailPageWithActions? {
        return delegate.getFullDetailPage()
    }

    override fun getVideoDetailPage(): DetailPageView? {
        return delegate.getVideoDetailPage()
    }

    override fun getShareHelper(): BaseMarker? {
        return delegate.getShareHelper()
    }

    override fun getFragmentClass(): Class<out Fragment> {
        return delegate.getFragmentClass()
    }

    override fun createFeedCardView(context: Context, listCtx: ArticleActionCallback, rootView: View, component: PageObserver, index: Int, helper: EventParamHelper): FeedCardView? {
        return delegate.createFeedCardView(context, listCtx, rootView, component, index, helper)
    }

    override fun getHostClass(): Class<*> {
        return delegate.getHostClass()
    }

    /**
     * Backs skipReadRecord.
     */
    override fun isEligible(listContext: ArticleActionCallback): Boolean {
        return delegate.isEligible(listContext)
    }

    /**
     * All ten arguments, nullable ones included, are forwarded in the same order;
     * forceToStartDetailActivity is not interpreted here.
     */
    override fun launchDetailPage(activity: Activity, eventParamHelper: EventParamHelper?, feedItem: FeedItem?, position: Int, itemId: Long?, category: String?, poi: PoiItem?, clickFrom: String?, status: String?, forceToStartDetailActivity: Boolean) {
        delegate.launchDetailPage(activity, eventParamHelper, feedItem, position, itemId, category, poi, clickFrom, status, forceToStartDetailActivity)
    }

    /**
     * Backs isFavoriteList.
     */
    override fun canDismiss(listContext: ArticleActionCallback): Boolean {
        return delegate.canDismiss(listContext)
    }

    /**
     * Backs isLikedList.
     */
    override fun canShare(listContext: ArticleActionCallback): Boolean {
        return delegate.canShare(listContext)
    }

    /**
     * Backs isHistoryList.
     */
    override fun canRefresh(listContext: ArticleActionCallback): Boolean {
        return delegate.canRefresh(listContext)
    }

    /**
     * Backs getImpressionService.
     */
    override fun getImpressionTracker(): ImpressionTracker {
        return delegate.getImpressionTracker()
    }

    override fun getCurrentPoi(): PoiItem? {
        return delegate.getCurrentPoi()
    }

    override fun createCouponCardView(context: Context, listContext: ArticleActionCallback): CouponCardView {
        return delegate.createCouponCardView(context, listContext)
    }

    /**
     * Backs onShareItemClick.
     */
    override fun navigateTo(actionItem: DetailActionItem2, cellRef: FeedItem, logCallback: ArticleEventListener, curClass: Class<*>) {
        delegate.navigateTo(actionItem, cellRef, logCallback, curClass)
    }

}
