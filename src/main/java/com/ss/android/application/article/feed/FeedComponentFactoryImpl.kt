package com.ss.android.application.article.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.coupon.card.CouponCardPageAdapter
import com.ss.android.application.app.football.FootballSubscribeFragment
import com.ss.android.application.app.guide.PullToRefreshGuide
import com.ss.android.application.app.opinions.hashtag.HashtagDetailFragment
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.favor.FavoriteActivity
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.FeedImpressionReporter
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.article.feed.immersive.ImmersiveVideoFeedActivity
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.application.article.feed.view.FeedTabTipView
import com.ss.android.application.article.feed.view.FeedTagBinder
import com.ss.android.application.article.history.HistoryActivity
import com.ss.android.application.article.liked.LikedActivity
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.subscribe.SubscribeFragment
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ArticleViewHandler
import com.ss.android.topbuzz.feature.contract.CouponCardView
import com.ss.android.topbuzz.feature.contract.DetailPageView
import com.ss.android.topbuzz.feature.contract.DetailPageWithActions
import com.ss.android.topbuzz.feature.contract.EmptyServiceProvider
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.FeedComponentFactory
import com.ss.android.topbuzz.feature.contract.FeedItemView
import com.ss.android.topbuzz.feature.contract.FeedLayoutConfig
import com.ss.android.topbuzz.feature.contract.ImageHolderConfig
import com.ss.android.topbuzz.feature.contract.ImpressionTracker
import com.ss.android.topbuzz.feature.contract.SubscribableFragment
import com.ss.android.topbuzz.feature.contract.ViewBinder
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerProvider
import com.ss.android.uilib.base.page.PageObserver

/**
 * The feed's components for the rest of the app: list pages of a category (also the follow feed and the hashtag
 * page's streams), the topic page's card list, the coupon carousel, the layout and image settings of the cards, the
 * pull-to-refresh guide, the feed tab's tip, the inner list pages that a card opens and the Me tab's saved, history
 * and liked lists. What the feed has no component for is answered as EmptyServiceProvider answers it.
 */
class FeedComponentFactoryImpl : FeedComponentFactory by EmptyServiceProvider() {

    override fun getDetailPage(): DetailPageView = ArticleRecentFragment()

    override fun getVideoDetailPage(): DetailPageView = ArticleRecentFragment()

    /** The football channel ("180"): its list under the strip of followed teams. */
    override fun getFullDetailPage(): DetailPageWithActions = FootballSubscribeFragment()

    /** A stream tab of the hashtag page (its only caller): the hashtag's list of that category. */
    override fun createCategoryFragment(item: CategoryItem): Fragment =
        HashtagDetailFragment().apply { setCategoryItem(item) }

    /** The main page's follow feed. */
    override fun getDefaultArticle(): SubscribableFragment = SubscribeFragment()

    override fun getFragmentClass(): Class<out Fragment> = ArticleRecentFragment::class.java

    override fun getLayoutConfig(): FeedLayoutConfig = JpAwareLayoutIds

    override fun getPagerFactory(): ImageHolderConfig = CornerRadiusHelper

    override fun getArticleClickHandler(): ArticleViewHandler = FeedTagBinder()

    override fun getImpressionTracker(): ImpressionTracker = FeedImpressionReporter

    /** The extra impression params of an article as JSON text (the hot-news mark), or null. */
    override fun buildArticleUrl(article: Article?): String? = FeedImpressionReporter.getHotNewsExtra(article)

    override fun createEmptyView(context: Context): ViewBinder = PullToRefreshGuide(context)

    /** The tip over the main page's feed tab. */
    override fun createFooterHolder(context: Context): FeedItemView = FeedTabTipView(context)

    override fun getFeedRepository(category: String): LastReadItem =
        LastReadDataManager.getInstance().getItem(category) ?: LastReadItem()

    override fun createCouponCardView(context: Context, listContext: ArticleActionCallback): CouponCardView =
        CouponCardPageAdapter(context, listContext)

    /** A list of feed cards outside a feed page (the topic page's recent list), counted as the feed pages count. */
    override fun createFeedCardView(
        context: Context, listCtx: ArticleActionCallback, rootView: View, component: PageObserver, index: Int,
        helper: EventParamHelper
    ): FeedCardView = ArticleListAdapter(context, listCtx, rootView, component, index, helper,
        ServiceManager.getServiceOrNull(ImpressionTrackerProvider::class.java)?.provide())

    override fun getVideoActivityClass(): Class<out Activity> = ImmersiveVideoFeedActivity::class.java

    /** The Me tab's lists, each opened with the tab's intent (its extras) or a bare one: saved stories. */
    override fun startDetailActivity(context: Context, intent: Intent?) = open(context, intent, FavoriteActivity::class.java)

    /** History. */
    override fun launchIntent(context: Context, intent: Intent?) = open(context, intent, HistoryActivity::class.java)

    /** Liked stories. */
    override fun sendIntent(context: Context, intent: Intent?) = open(context, intent, LikedActivity::class.java)

    private fun open(context: Context, intent: Intent?, page: Class<out Activity>) {
        val start = (intent ?: Intent()).setClass(context, page)
        if (context !is Activity) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(start)
    }

    /** Favorites (page type 2), history (8) and liked (9) lists. */
    override fun canDismiss(listContext: ArticleActionCallback): Boolean = pageTypeOf(listContext) == 2

    override fun canRefresh(listContext: ArticleActionCallback): Boolean = pageTypeOf(listContext) == 8

    override fun canShare(listContext: ArticleActionCallback): Boolean = pageTypeOf(listContext) == 9

    private fun pageTypeOf(listContext: ArticleActionCallback): Int =
        (listContext.fragment as? ArticleFeedFragment)?.pageType ?: -1

    /**
     * Opens the inner list of a card (sslocal://inner_opinion): the immersive video feed for category 541, else the
     * inner opinion page, starting with the tapped cell. The page already shown is not opened again unless forced.
     */
    override fun launchDetailPage(
        activity: Activity, eventParamHelper: EventParamHelper?, feedItem: FeedItem?, position: Int, itemId: Long?,
        category: String?, poi: PoiItem?, clickFrom: String?, status: String?, forceToStartDetailActivity: Boolean
    ) {
        val target = if (clickFrom == IMMERSIVE_VIDEO_CATEGORY) getVideoActivityClass()
        else OpinionNavigator.innerOpinionActivityClass ?: return
        if (!forceToStartDetailActivity && activity.javaClass == target) {
            return
        }
        val intent = Intent(activity, target)
            .putExtra("category", clickFrom)
            .putExtra("source_category", category)
            .putExtra("title", status)
            .putExtra("list_type", position)
        if (itemId != null) {
            intent.putExtra("group_id", itemId)
        }
        if (poi != null) {
            intent.putExtra("poi_item", poi)
        }
        if (feedItem != null) {
            val key = feedItem.article?.itemKey ?: ""
            AppData.inst().putFeedPageState(FeedPageState().apply {
                items = listOf(feedItem)
                this.position = 0
            }, position, key)
            intent.putExtra("article_list_data_key", key)
        }
        eventParamHelper?.let { intent.putExtras(it.toBundle(null)) }
        activity.startActivity(intent)
    }

    private companion object {
        const val IMMERSIVE_VIDEO_CATEGORY = "541"
    }
}
