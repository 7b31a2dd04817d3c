/*
 * Handles clicks from the feed cards of a topic detail page: articles, topics, hashtags, likes,
 * comments, reposts, share menus and inline videos. Each click becomes one or more tracking
 * events, followed by navigation, a share sheet or inline playback. showArticleDetail first
 * resolves container cells to the clicked child. It then opens a web page, a deep link or the
 * native detail screen, the last with an optional shared-element transition. State is shared
 * through the hosting fragment (appConfig, articleStore, shareHelper, pendingCommentId) and
 * through mEventParamHelper, which some handlers write to before later events read it. The
 * videoPlayer field holds the current player; onVideoClick replaces it, and the host lifecycle
 * callbacks resume, pause or release it.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.framework.init.service.InitServiceConfig
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.bytedance.i18n.business.framework.init.service.InitSettings
import com.bytedance.i18n.business.video.facade.service.VideoEventListener
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.mainpage.BottomTabInfoProvider
import com.ss.android.application.app.nativeprofile.helper.NativeProfileHelper
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.app.event.AppEvents
import com.ss.android.framework.statistic.model.EventUtils.ShareButtonIds
import com.ss.android.application.app.topic.TopicRouter
import com.ss.android.application.app.topic.stats.TopicClickEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleHelper
import com.ss.android.application.article.article.geneArticleParamsObj
import com.ss.android.application.article.article.isRepost
import com.ss.android.application.article.article.isYouTubeVideo
import com.ss.android.application.article.article.ArticleListUtils
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.SmartView
import com.ss.android.application.article.detail.DetailActionItemView
import com.ss.android.application.article.detail.DetailMarker
import com.ss.android.application.article.video.PlaybackCallback
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.feed.BaseFeedHolder
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver
import com.ss.android.application.article.share.ArticleShareAction
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.video.VideoConfig
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.findActivity
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticEvent
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.helper.getTopicIdAndClass
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.topbuzz.feature.contract.LifecycleHost
import com.ss.android.topbuzz.feature.contract.Refreshable
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider
import com.ss.android.topbuzz.feature.contract.ArticleProvider
import com.ss.android.topbuzz.topic.contract.TopicContainerHolder
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as the feed-card host for TopicDetailFragment, so the cards call back here instead of
 * into a feed. The fragment is used as navigation source, fragment manager owner and holder of
 * lazily created helpers. The inherited mEventParamHelper is the base for every event this class
 * builds.
 */
class TopicDetailPresenter(private val topicDetailViewControl: TopicDetailFragment, eventParamHelper: EventParamHelper) : NativeProfileHelper(eventParamHelper), VideoEventListener, ArticleEventListener, LifecycleHost {
    /**
     * Set from outside this class. While it is null, indexOf lookups yield -1, list lookups yield
     * empty lists, and the video overlay and transition lookups do nothing.
     */
    var articleAdapter: FeedCardView? = null
    /**
     * Screen width in pixels minus 32dp, computed once when the presenter is built. It is the
     * width used by updateVideoHeight and by the display mode of inline video.
     */
    private val contentWidth = ViewUtils.getScreenWidth(BaseApplication.getInst()) - ViewUtils.dp2px(32).toInt()
    /**
     * The item most recently acted on, set by showArticleDetail, onMoreActionClick, onRepostClick
     * and onVideoClick. reportArticleEvent takes its logExtra, and its article when none is given,
     * so those events describe this item.
     */
    private var currentItemRef: FeedItem? = null
    /**
     * Created by onVideoEvent(ArticleEvent) and required by onVideoEvent(TimedArticle); until the
     * first call it stays null and the second overload does nothing.
     */
    private var videoFragment: Fragment? = null

    /**
     * Pixel height for the next inline video, recomputed by updateVideoHeight before each
     * onVideoClick builds its config.
     */
    private var videoHeight = 0
    /**
     * The player for the current inline video. onVideoClick releases and replaces it, and it stays
     * null when bindVideoPlayer matches no source type.
     */
    private var videoPlayer: VideoFullscreenController? = null

    /**
     * Returns whatever adapter was assigned to articleAdapter, or null before assignment.
     */
    override fun getFeedCardView(): FeedCardView? {
        return this.articleAdapter
    }

    override fun getFragment(): Fragment = this.topicDetailViewControl

    /**
     * The topic list has no multi-select mode, so nothing is ever selected.
     */
    override fun isMultiSelectMode(): Boolean = false

    /**
     * Returns a new empty list on each call, so nothing added to it reaches the presenter.
     */
    override fun getArticleList(): ArrayList<FeedItem> = ArrayList()

    /**
     * Nothing to clear, since isMultiSelectMode always reports false.
     */
    override fun clearSelection() {
    }

    /**
     * A changed article that this presenter's player holds releases the player.
     */
    override fun onArticleChanged(article: Article) {
        // Matches by mItemId, not by object identity. The `== false` comparison makes a null
        // player skip the release.
        if (this.videoPlayer?.isReleased() == false && this.videoPlayer?.article?.mItemId == article.mItemId) {
            this.videoPlayer?.release(false)
        }
    }

    // Ad video cards, ad detail events, author follow buttons and video downloads are feed-only:
    // the topic list shows none of them, so these callbacks do nothing here.
    override fun bindActionView(itemView: View?, item: FeedItem, showComments: Boolean, showMenu: Boolean, pb: PlaybackCallback, playBackPc: View.OnClickListener?, onClick: View.OnClickListener?, onClickListener: View.OnClickListener?) {
    }

    override fun bindDetailAction(article: Article?, detailActionItemView: DetailActionItemView?) {
    }

    override fun handleDetailEvent(marker: DetailMarker?) {
    }

    /**
     * The presenter keeps no per-item state to update when a card is dismissed.
     */
    override fun onItemDismissed(feedItem: FeedItem?) {
    }

    /**
     * Builds a fresh LogPbEvent on each call holding "View Tab" and "View Channel". Both values
     * come from mEventParamHelper, with "home" as the tab default. The channel default is the
     * category name of bottom_tab_id, which itself defaults to 0.
     */
    private fun buildBaseEventParams(): StatisticParams {
        val logPbEvent = AppEvents.LogPbEvent()
        val baseEventParams = HashMap<String, String>()
        val bottomTabId = mEventParamHelper.getInt("bottom_tab_id", 0)
        // The default argument is evaluated before the lookup, so BottomTabInfoProvider is queried
        // even when category_name is present.
        val categoryName = mEventParamHelper.getString("category_name", BottomTabInfoProvider.getCategoryName(bottomTabId))
        val viewTab = mEventParamHelper.getString("view_tab", "home")
        baseEventParams["View Tab"] = viewTab
        baseEventParams["View Channel"] = categoryName
        logPbEvent.combineMap(baseEventParams)
        return logPbEvent
    }

    /**
     * Resolves the target item, sends the click event twice, then tries three routes in order: web
     * article, open URL, native detail. A failing route falls through to the next. The native
     * route also records the feed state and may release a running non-matching player.
     */
    private fun showArticleDetail(feedItem: FeedItem?, bundle: Bundle?, feedCover: View?, scrollToComment: Boolean) {
        val item: FeedItem
        val article: Article?
        val baseParams = buildBaseEventParams()
        val articleClickEvent = AppEvents.ArticleClickEvent()
        val logExtra: String?
        if (feedItem != null && feedItem.type == 11) {
            val index = feedItem.insertIndex
            val list = feedItem.subItems
            item = list?.getOrNull(index) ?: return
            logExtra = item.logExtra
            article = item.article
        } else if (feedItem != null && feedItem.type == 21) {
            val index = feedItem.imageCount
            val list = feedItem.children
            item = list?.getOrNull(index) ?: return
            logExtra = item.logExtra
            articleClickEvent.mTheme = feedItem.shareUrl
            article = item.article
        } else if (feedItem == null) {
            return
        } else if (feedItem.type == 30 || feedItem.type == 70) {
            val index = feedItem.relatedCount
            val list = feedItem.children
            item = list?.getOrNull(index) ?: return
            logExtra = item.logExtra
            articleClickEvent.mTheme = feedItem.shareUrl
            article = item.article
        } else {
            item = feedItem
            logExtra = feedItem.logExtra
            article = feedItem.article
        }
        // Without an article the click is dropped entirely: no prefetch, no event, no navigation.
        if (article != null) {
            SmartView.prefetch(SmartView.PrefetchItem(article.mGroupId))
            articleClickEvent.combineEvent(baseParams, article.geneArticleParamsObj())
            // logExtra is merged as JSON only when it is non-empty.
            if (!StringUtils.isEmpty(logExtra)) {
                articleClickEvent.combineJsonObject(logExtra)
            }
            // A child helper named after this context, chained to mEventParamHelper. It carries
            // the item ids into both the v3 event and the detail launch.
            val detailParamHelper = EventParamHelper(mEventParamHelper, "TopicDetailArticleListContext")
            StatisticHelper.putItemIdInfo(detailParamHelper, article)
            // The same event is sent in its plain form and again converted through toV3 with the
            // detail helper.
            StatisticSender.send(BaseApplication.getInst(), articleClickEvent)
            StatisticSender.send(BaseApplication.getInst(), articleClickEvent.toV3(detailParamHelper))
            val activity = this.topicDetailViewControl.activity
            // A detached fragment has no activity, so the events are already sent but nothing
            // opens.
            if (activity != null) {
                // Web articles open in the WebViewDelegate activity with the toolbar, the article
                // URL as data, mSource as title when present, and request code 110. Any exception
                // is swallowed, and the open URL and native detail routes are tried next.
                if (article.isWebArticle()) {
                    try {
                        val intent = Intent(activity, ServiceManager.getService(WebViewDelegate::class.java).getActivityClass())
                        intent.putExtra("show_toolbar", true)
                        intent.data = Uri.parse(article.mArticleUrl)
                        if (!StringUtils.isEmpty(article.mSource)) {
                            intent.putExtra("title", article.mSource)
                        }
                        activity.startActivityForResult(intent, 110)
                        return
                    } catch (e: Exception) {
                    }
                }
                // A non-empty mOpenUrl is passed through processOpenUrl and started as an ads app
                // activity. The return stops the native detail launch, but only when starting
                // succeeds.
                if (!StringUtils.isEmpty(article.mOpenUrl)) {
                    val openUrl = AdsAppBaseActivity.processOpenUrl(article.mOpenUrl)
                    try {
                        AdsAppBaseActivity.startAdsAppActivity(activity, openUrl)
                        return
                    } catch (e2: Exception) {
                    }
                }
                // Records the container item, not the resolved child, so later reportArticleEvent
                // calls use the container's logExtra.
                this.currentItemRef = feedItem
                // The container's index in the adapter. -1 (absent item or no adapter) is clamped
                // to 0 below.
                val indexOf = this.articleAdapter?.indexOf(feedItem) ?: -1
                val feedPageState = FeedPageState()
                feedPageState.position = Math.max(0, indexOf)
                val adapter = this.articleAdapter
                feedPageState.items = adapter?.articles ?: ArrayList()
                // Stores the list and position under 16 and the resolved item's category before
                // the detail page is launched.
                AppData.getInst().putFeedPageState(feedPageState, 16, item.category)
                // The caller's bundle is reused and changed in place; without one a new bundle is
                // used.
                val bundle2 = bundle ?: Bundle()
                // Cell type 11 adds the double-list flag, the clicked insertIndex and, when
                // extraData is non-empty, that value as loadmore_category.
                if (feedItem.type == 11) {
                    bundle2.putBoolean("double_list_from_feed", true)
                    bundle2.putInt("double_list_from_feed_click_index", feedItem.insertIndex)
                    if (!StringUtils.isEmpty(feedItem.extraData)) {
                        bundle2.putString("loadmore_category", feedItem.extraData)
                    }
                }
                // A still-active player is released only when the article being opened has no
                // video. Opening a video article leaves the player as it is.
                var releasePlayer = false
                if (!article.mHasVideo) {
                    val videoFullscreenController = this.videoPlayer
                    releasePlayer = videoFullscreenController != null && !videoFullscreenController.isReleased()
                }
                if (releasePlayer) {
                    val videoFullscreenController2 = this.videoPlayer
                    videoFullscreenController2?.release(true)
                }
                // log_pb goes only into the helper passed to the detail page, after both click
                // events were already sent.
                detailParamHelper.putValue("log_pb", article.mLogPb)
                ArticleDetailLauncher.startFromFragment(this.topicDetailViewControl, 24, item, 16, detailParamHelper, scrollToComment, bundle2, buildTransitionOptions(item, feedCover))
            }
        }
    }

    /**
     * Returns null unless the item has an article, a cover view and an activity exist,
     * isSharedElementAllowed passes and itemKey is non-empty.
     */
    private fun buildTransitionOptions(feedItem: FeedItem?, feedCover: View?): ActivityOptionsCompat? {
        val article: Article? = feedItem?.article
        if (article == null) {
            return null
        }
        val activity = this.topicDetailViewControl.activity
        if (feedCover == null || activity == null || !isSharedElementAllowed(feedItem)) {
            return null
        }
        val transitionName = article.itemKey

        return if (StringUtils.isEmpty(transitionName)) {
            null
        } else {
            // Sets the transition name on the cover view itself, so the view keeps that name after
            // this call.
            ViewCompat.setTransitionName(feedCover, transitionName)
            ActivityOptionsCompat.makeSceneTransitionAnimation(activity, feedCover, transitionName)
        }
    }

    /**
     * The checks run in this order, and the first that decides wins: repost gives false, live
     * video gives false, immersive video gives true, a large image gives true. Otherwise the
     * result is whether the category equals "13".
     */
    private fun isSharedElementAllowed(feedItem: FeedItem?): Boolean {
        val article = feedItem?.article
        if (article != null && article.isRepost()) {
            return false
        }
        val article2 = feedItem?.article
        if (article2 != null && article2.isLiveVideo()) {
            return false
        }
        if (ArticleListUtils.isImmersiveVideo(feedItem)) {
            return true
        }
        val article3 = feedItem?.article
        return if (article3 != null && article3.mLargeImage != null) {
            true
        } else {
            StringUtils.equal("13", feedItem?.category)
        }
    }

    /**
     * Looks for the on-screen cover of the matching LargeImageFeedHolder to use as the shared
     * element. On any miss (transition not allowed, no adapter or RecyclerView, empty list, holder
     * not laid out, other holder type, no transitionView) it returns feedCover unchanged.
     */
    private fun resolveTransitionView(feedItem: FeedItem?, feedCover: View?): View? {
        if (!isSharedElementAllowed(feedItem)) {
            return feedCover
        }
        val adapter = this.articleAdapter
        if (adapter == null || adapter.recyclerView == null) {
            return feedCover
        }
        // Counting starts at headerCount and adds one per item up to and including the match. With
        // headerCount 1 and the item at list index 2 the loop yields 1 + 3 = 4. An item that is
        // not found yields headerCount plus the list size.
        var position = this.articleAdapter?.headerCount ?: -1
        val list = this.articleAdapter?.articles
        if (list == null || list.isEmpty()) {
            return feedCover
        }
        for (item in list) {
            position++
            if (item === feedItem) {
                break
            }
        }
        val findViewHolderForAdapterPosition = this.articleAdapter?.recyclerView?.findViewHolderForAdapterPosition(position)
        // A position that is not laid out gives null, which also fails this type check and falls
        // back to feedCover.
        if (findViewHolderForAdapterPosition !is BaseFeedHolder.FeedViewHolder) {
            return feedCover
        }
        val feedHolder = findViewHolderForAdapterPosition.owner
        (feedHolder as? LargeImageFeedHolder)?.apply {
            val coverView = this.transitionView
            if (coverView != null) {
                return coverView
            }
        }
        return feedCover
    }

    /**
     * The image trace bundle becomes the extras bundle for the detail launch, and the detail page
     * does not scroll to comments.
     */
    override fun onItemClick(feedItem: FeedItem?, feedCover: View?, imageTraceModel: Bundle?) {
        showArticleDetail(feedItem, imageTraceModel, feedCover, false)
    }

    /**
     * A null item does nothing. With no network a toast is shown and nothing is sent or opened.
     */
    override fun onTopicClick(feedItem: FeedItem?, view: View, clickPosition: String) {
        val imprId: String
        if (feedItem != null) {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInst())) {
                ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
                return
            }
            val topicId: Long
            // These cell types take the topic from topics; an empty list returns without
            // an event.
            if (feedItem.type == 90 || feedItem.type == 414 || feedItem.type == 415) {
                if (feedItem.topics == null || feedItem.topics.size < 1) {
                    return
                }
                // Only the first topic is used; any further topics in the list are ignored.
                topicId = feedItem.topics[0].id
                imprId = feedItem.topics[0].imprId
            } else if (!feedItem.hasLargeImage()) {
                return
            } else {
                // Other items use the article's first topic, guarded by hasLargeImage(), which is
                // true only when the article has topics.
                topicId = feedItem.article.mTopicList[0].id.toLong()
                imprId = feedItem.article.mImprId
            }
            val topicClickEvent = TopicClickEvent()
            topicClickEvent.setTopicId(topicId.toString())
            topicClickEvent.setImprId(imprId)
            topicClickEvent.setTopicClickBy(clickPosition)
            // Topic class 3 is fixed for this path; onHashtagClick sends class 1.
            topicClickEvent.setTopicClass(Integer.valueOf(3))
            topicClickEvent.setViewTab(mEventParamHelper.getString("view_tab"))
            topicClickEvent.setEnterFrom(mEventParamHelper.getString("enter_from"))
            topicClickEvent.setCategoryName(mEventParamHelper.getString("category_name"))
            topicClickEvent.setCellType(feedItem.type.toString())
            StatisticSender.send(topicClickEvent)
            // Written into the shared helper, so the value stays there for later events and is
            // read by the opened topic page.
            mEventParamHelper.putValue("topic_click_by", clickPosition)
            // requireActivity throws if the fragment is no longer attached.
            TopicRouter.getInstance().openTopic(this.topicDetailViewControl, this.topicDetailViewControl.requireActivity(), feedItem, mEventParamHelper)
        }
    }

    /**
     * Handles the share menu for items that have an article. It creates appConfig on the fragment
     * if needed and builds an ArticleShareAction. It then chooses the dialog type, sends the menu
     * click event and stores the action on the fragment, where onFullscreenChanged can dismiss its
     * dialog.
     */
    override fun onMoreActionClick(feedItem: FeedItem?, view: View?, pagePosition: ParaInfo?) {
        if (feedItem != null && feedItem.article != null) {
            this.currentItemRef = feedItem
            val topicDetailFragment = this.topicDetailViewControl
            if (topicDetailFragment.appConfig == null) {
                // context!! throws when the fragment is detached. Later handlers reuse the created
                // sheet through the fragment.
                topicDetailFragment.appConfig = ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(this.topicDetailViewControl.context!!)
            }
            val actionParamHelper = EventParamHelper(mEventParamHelper, javaClass.name)
            StatisticHelper.putItemIdInfo(actionParamHelper, feedItem.article)
            // The safe cast passes null when the host activity is not an AbsActivity.
            val shareAction = ArticleShareAction(this.topicDetailViewControl.requireActivity() as? AbsActivity, actionParamHelper, 201, this)
            shareAction.setArticle(feedItem)
            shareAction.setView(view)
            shareAction.setSource(feedItem.logExtra)
            shareAction.setEventHost(this)
            // With video preload off or for live video, the dialog type is pagePosition's paraType
            // (0 if absent). Otherwise it is 8 when the preload download state is 2 and 7 in any
            // other state.
            if (!InitServiceConfig.videoPreloadEnabled || feedItem.article.isLiveVideo()) {
                shareAction.showShareDialog(feedItem.article, pagePosition, pagePosition?.paraType ?: 0)
            } else {
                shareAction.showShareDialog(feedItem.article, pagePosition, if (ServiceManager.getService(VideoCommonService::class.java).getDownloadManager().getDownloadState(feedItem.article.preloadKey) == 2) 8 else 7)
            }
            val mArticleMenuClickEvent = AppEvents.ArticleMenuClickEvent()
            mArticleMenuClickEvent.mViewSection = pagePosition?.paraName
            mArticleMenuClickEvent.setShareMenuType(pagePosition?.paraType ?: 0)
            reportItemEvent(mArticleMenuClickEvent as StatisticEvent, feedItem)
            this.topicDetailViewControl.shareHelper = shareAction
            EventUtils.FeedMoreClickEvent.reportMoreClick(this.javaClass.simpleName, feedItem.article.mGroupId)
        }
    }

    /**
     * Returns true only when the like or dislike toggle reports success. The event then follows
     * the article state after the toggle: mUserDigg true after liking sends a digg event, false
     * sends a cancel-digg event. Bury works the same way.
     */
    override fun onDiggBuryClick(articleProvider: RefreshableArticleProvider?, feedItem: FeedItem?, view: View?, iconView: View?, isDigg: Boolean, isDoubleClick: Boolean): Boolean {
        if (feedItem != null) {
            val article = feedItem.article
            if (article != null) {
                val actionParamHelper = EventParamHelper(mEventParamHelper, ServiceDelegate.getFragmentClass().name)
                // Written to mEventParamHelper rather than actionParamHelper, so the value
                // persists for later events and is read back for the digg event below.
                mEventParamHelper.putValue("like_by", if (isDoubleClick) "double_click" else "click_button")
                StatisticHelper.putItemIdInfo(actionParamHelper, article)
                // articleStore is created once per fragment and reused for every item.
                // setActionSheet, setArticle and bindDiggView point it at this article and view,
                // and they must run before toggling.
                if (this.topicDetailViewControl.articleStore == null) {
                    this.topicDetailViewControl.articleStore = ArticleHelper(this.topicDetailViewControl.context)
                }
                if (this.topicDetailViewControl.appConfig == null) {
                    this.topicDetailViewControl.appConfig = ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(this.topicDetailViewControl.context!!)
                }
                this.topicDetailViewControl.articleStore?.setActionSheet(this.topicDetailViewControl.appConfig)
                this.topicDetailViewControl.articleStore?.setArticle(article)
                this.topicDetailViewControl.articleStore?.bindDiggView(view, null, iconView)
                if (isDigg) {
                    if (this.topicDetailViewControl.articleStore?.toggleDigg(true, isDoubleClick) == true) {
                        if (article.mUserDigg) {
                            val articleDiggEvent = AppEvents.ArticleDiggEvent()
                            articleDiggEvent.likeBy = mEventParamHelper.getString("like_by")
                            articleDiggEvent.is_fullscreen = mEventParamHelper.getParam("is_fullscreen", 0)
                            reportItemEvent(articleDiggEvent as StatisticEvent, feedItem)
                            StatisticSender.send(BaseApplication.getInst(), articleDiggEvent.toV3(actionParamHelper))
                        } else {
                            val articleCancelDiggEvent = AppEvents.ArticleCancelDiggEvent()
                            articleCancelDiggEvent.is_fullscreen = mEventParamHelper.getParam("is_fullscreen", 0)
                            reportItemEvent(articleCancelDiggEvent as StatisticEvent, feedItem)
                            StatisticSender.send(BaseApplication.getInst(), articleCancelDiggEvent.toV3(actionParamHelper))
                        }
                        return true
                    }
                } else if (this.topicDetailViewControl.articleStore?.toggleBury(true) == true) {
                    if (article.mUserBury) {
                        val articleBuryEvent = AppEvents.ArticleBuryEvent()
                        reportItemEvent(articleBuryEvent as StatisticEvent, feedItem)
                        StatisticSender.send(BaseApplication.getInst(), articleBuryEvent.toV3(actionParamHelper))
                    } else {
                        val articleCancelBuryEvent = AppEvents.ArticleCancelBuryEvent()
                        reportItemEvent(articleCancelBuryEvent as StatisticEvent, feedItem)
                        StatisticSender.send(BaseApplication.getInst(), articleCancelBuryEvent.toV3(actionParamHelper))
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Opens comments for a card. Reposts that have no comments get the repost bottom sheet; every
     * other item opens the detail page scrolled to comments. Both paths then send the comment icon
     * event.
     */
    override fun onCommentClick(feedItem: FeedItem?, view: View, fromCommentIcon: Boolean) {
        val isRepost: Boolean = if (feedItem != null) {
            val article = feedItem.article
            if (article != null) {
                article.isRepost()
            } else {
                false
            }
        } else {
            false
        }
        // A repost without comments opens the repost sheet instead of the detail page.
        if (!(isRepost && ((feedItem?.article?.getCommentCount() ?: 0) <= 0))) {
            // The transition view comes from resolveTransitionView, which may replace the clicked
            // view with the card's cover.
            showArticleDetail(feedItem, null, resolveTransitionView(feedItem, view), true)
        } else {
            val topicDetailFragment = this.topicDetailViewControl
            // The fragment remembers the article's group id, or 0 when there is none.
            topicDetailFragment.pendingCommentId = if (feedItem != null) {
                feedItem.article?.mGroupId ?: 0L
            } else {
                0L
            }
            val commentBottomBarFragment = CommentBottomBarFragment()
            val bundle = CommentRepostHelper.buildArguments(null, feedItem?.article)
            // The current time is appended to the helper name, so each sheet opened gets a
            // differently named helper.
            val repostParamHelper = EventParamHelper(mEventParamHelper, "${javaClass.name}${System.currentTimeMillis()}")
            StatisticHelper.putItemIdInfo(repostParamHelper, feedItem?.article)
            repostParamHelper.putValue("publish_post_icon_click_event_click_by", "channel_comment_repost")
            repostParamHelper.putValue("publish_post_icon_click_event_content_type", "comment_repost")
            repostParamHelper.putValue("comment_view_position", "channel")
            // The repost parameters travel in the same bundle as the arguments built by
            // CommentRepostHelper.
            repostParamHelper.saveToBundle(bundle)
            commentBottomBarFragment.arguments = bundle
            commentBottomBarFragment.show(this.topicDetailViewControl.childFragmentManager, "")
        }
        // The v3 form is sent here from mEventParamHelper. The comment count is assigned
        // afterwards, so only the later reportArticleEvent send carries it. The count stays null
        // when there is no item.
        val commentIconClickEvent = AppEvents.ArticleCommentIconClickEvent()
        commentIconClickEvent.view_Section = mEventParamHelper.getParam("detail_content_enter_position", "")
        StatisticSender.send(BaseApplication.getInst(), commentIconClickEvent.toV3(mEventParamHelper))
        if ((feedItem?.article?.getCommentCount() ?: 0) >= 0) {
            commentIconClickEvent.mArticleCommentCount = if (feedItem != null) {
                feedItem.article?.getCommentCount()
            } else {
                null
            }
        }
        reportArticleEvent(commentIconClickEvent as StatisticEvent, feedItem?.article, null)
    }

    /**
     * A null event is ignored. Otherwise it merges the base params, the logExtra of currentItemRef
     * (not of the given article), the optional map and the article params, then sends. A null
     * article falls back to currentItemRef's article.
     */
    private fun reportArticleEvent(statisticEvent: StatisticEvent?, article: Article?, map: Map<String, Any>?) {
        if (statisticEvent != null) {
            statisticEvent.combineEvent(buildBaseEventParams())
            statisticEvent.combineJsonObject(this.currentItemRef?.logExtra)
            statisticEvent.combineMap(map)
            val eventArticle = article ?: this.currentItemRef?.article
            statisticEvent.combineEvent(if (eventArticle != null) eventArticle.geneArticleParamsObj() else null)
            StatisticSender.send(BaseApplication.getInst(), statisticEvent)
        }
    }

    /**
     * Like reportArticleEvent, but logExtra and article params come from the given item. Any
     * exception while merging or sending is caught and dropped, so the click handler continues.
     */
    private fun reportItemEvent(statisticEvent: StatisticEvent, feedItem: FeedItem?) {
        try {
            statisticEvent.combineEvent(buildBaseEventParams())
            val article = feedItem?.article
            statisticEvent.combineEvent(if (feedItem != null && article != null) article.geneArticleParamsObj() else null)
            statisticEvent.combineJsonObject(feedItem?.logExtra)
            StatisticSender.send(BaseApplication.getInst(), statisticEvent)
        } catch (e: Exception) {
        }
    }

    /**
     * Opens the repost share dialog with type 3 and stores the helper on the fragment. The hard
     * cast requires an attached AbsActivity host; otherwise it throws. A null item still opens the
     * dialog with null article and source.
     */
    override fun onRepostClick(feedItem: FeedItem?, view: View, pagePosition: ParaInfo) {
        this.currentItemRef = feedItem
        val actionParamHelper = EventParamHelper(mEventParamHelper, javaClass.name)
        actionParamHelper.putValue("publish_post_icon_click_event_click_by", "channel_repost")
        actionParamHelper.putValue("publish_post_icon_click_event_content_type", "repost")
        val topicDetailFragment = this.topicDetailViewControl
        if (topicDetailFragment.appConfig == null) {
            topicDetailFragment.appConfig = ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(this.topicDetailViewControl.context!!)
        }
        StatisticHelper.putItemIdInfo(actionParamHelper, feedItem?.article)
        // Unlike onMoreActionClick, which uses a safe cast, this cast fails immediately for any
        // other host type.
        val activity = this.topicDetailViewControl.activity as AbsActivity
        val shareHelper = ArticleShareHelper2(activity, actionParamHelper, 201)
        shareHelper.setArticle(feedItem?.article)
        shareHelper.setSource(feedItem?.logExtra)
        shareHelper.setEventHost(this)
        shareHelper.showShareDialog(feedItem?.article, pagePosition, 3)
        this.topicDetailViewControl.shareHelper = shareHelper
    }

    // Picks the player type that matches the video's source.
    private fun bindVideoPlayer(article: Article) {
        // The branches are tried in order and the first match wins. A YouTube video goes to slot 0
        // when the player can play it, and to slot 4 otherwise, the same as H5 sources. When
        // nothing matches, videoPlayer keeps the null set by onVideoClick.
        val playerManager = ServiceManager.getService(PlayerProvider::class.java).createPlayer()
        when {
            article.mVideo.isYouTubeVideo() && playerManager.canPlay(BaseApplication.getInst()) -> {
                this.videoPlayer = playerManager.selectItem(0)
            }
            article.isH5VideoSource() -> {
                this.videoPlayer = playerManager.selectItem(4)
            }
            article.mVideo.isYouTubeVideo() && !playerManager.canPlay(BaseApplication.getInst()) -> {
                this.videoPlayer = playerManager.selectItem(4)
            }
            article.mVideo.isNative() || article.mVideo.isNativeEncrypt() || article.mVideo.isLeech() || article.mVideo.isYoutubeLeech() || article.mVideo.isFacebook() -> {
                this.videoPlayer = playerManager.selectItem(2)
            }
            article.mVideo.isGif() || article.mVideo.isGifEncrypt() -> {
                this.videoPlayer = playerManager.selectItem(3)
            }
            article.mVideo.isDailymotion() -> {
                this.videoPlayer = playerManager.selectItem(7)
            }
        }
    }

    /**
     * Plays a video inline on its card. It releases the previous player, records the item, sizes
     * the video and picks a player type. It then builds a config with a click listener and a
     * fullscreen listener, and loads the video into the cover. Items without an article do
     * nothing.
     */
    override fun onVideoClick(holder: ArticleProvider, item: FeedItem?, videoCover: View?, playIconView: View, openDetailOnClick: Boolean, autoFullscreen: Boolean) {
        if (item != null && item.article != null) {
            // The old player is released and cleared first, so a failed match in bindVideoPlayer
            // leaves no stale player.
            this.videoPlayer?.release(true)
            this.videoPlayer = null
            this.currentItemRef = item
            val hostActivity = playIconView.findActivity()
            // Must run before the config is built, which sizes the video from videoHeight.
            updateVideoHeight(item.article)
            bindVideoPlayer(item.article)
            val topicDetailFragment = this.topicDetailViewControl
            if (topicDetailFragment.appConfig == null) {
                topicDetailFragment.appConfig = ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(this.topicDetailViewControl.context!!)
            }
            // Routes player clicks. The share and settings buttons open the share menu, and the
            // replay buttons send a replay event. Root or retry clicks open the detail page when
            // allowed and not fullscreen, the info button opens the list menu, and views tagged
            // with DetailActionItem2 run that share action directly.
            val clickListener = object : VideoFullscreenController.EmptySeekBarListener() {
                override fun onClick(view: View) {
                    if (view.id == R.id.share_btn) {
                        onMoreActionClick(item, videoCover, ShareButtonIds.videoEndedView)
                    } else if (view.id == R.id.fullscreen_video_setting) {
                        onMoreActionClick(item, videoCover, ShareButtonIds.fullScreen)
                    } else if (view.id != R.id.replay_btn && view.id != R.id.share_layout_replay) {
                        // Opening the detail page needs openDetailOnClick and a non-fullscreen
                        // player. When fullscreen, the click continues to the checks below
                        // instead.
                        if ((view.id == R.id.root_view || view.id == R.id.error_retry) && openDetailOnClick && videoPlayer != null) {
                            val player = videoPlayer
                            if (player == null || !player.isFullScreen()) {
                                // Marks the entry as from content in the shared helper before the
                                // detail launch reads it.
                                mEventParamHelper.putValue("detail_content_enter_position", "content")
                                onItemClick(item, videoCover, null)
                                return
                            }
                        }
                        if (view.id == R.id.feed_video_info_more) {
                            // Only LargeImageFeedHolder cards open this menu: view type 6 uses the
                            // gif list ids, any other type uses the video list ids.
                            if (holder is LargeImageFeedHolder) {
                                if (holder.getViewType() != 6) {
                                    onMoreActionClick(item, view, ShareButtonIds.videoList)
                                } else {
                                    onMoreActionClick(item, view, ShareButtonIds.gifList)
                                }
                            }
                        } else {
                            val actionItem = view.tag as? DetailActionItem2
                            if (actionItem != null) {
                                var paramHelper: EventParamHelper? = mEventParamHelper
                                // The player's own helper is preferred when it exists, so the
                                // action is logged with the player's parameters.
                                if (videoPlayer != null && videoPlayer?.eventParamHelper != null) {
                                    paramHelper = videoPlayer?.eventParamHelper
                                }
                                StatisticHelper.putItemIdInfo(paramHelper, item.article)
                                val shareHelper = ArticleShareHelper2(hostActivity as? AbsActivity, paramHelper, 201)
                                shareHelper.setArticle(item.article)
                                shareHelper.setSource(item.logExtra)
                                shareHelper.setEventHost(this@TopicDetailPresenter)
                                shareHelper.performAction(item.article, actionItem.actionId, actionItem.paraInfo ?: ShareButtonIds.videoEndedButtonView)
                            }
                        }
                    } else {
                        reportArticleEvent(AppEvents.VideoReplayEvent(), null, null)
                    }
                }
            }
            // The adapter index is captured now and used later when leaving fullscreen; it is -1
            // when the item is absent or there is no adapter.
            val position = this.articleAdapter?.indexOf(item) ?: -1
            val videoConfig = VideoConfig.Builder()
                    .setContainer(videoCover as? ViewGroup)
                    .setParentContainer((hostActivity as? TopicContainerHolder)?.getContainer())
                    .setMetadata(item.article?.mVideo?.type, item.article?.mVideo?.site, "video")
                    .setLayoutId((holder as? LargeImageFeedHolder)?.getViewType() ?: 0)
                    .setFullscreen(autoFullscreen)
                    .setMute(ServiceManager.getServiceOrNull(InitSettings::class.java)?.isDefaultSettingMute() ?: false)
                    .setPlayerListener(clickListener)
                    .setLoop(false)
                    .setView(playIconView)
                    .setDisplayMode(FeedItemTypeResolver.resolveViewType(1, item, this.contentWidth, this.videoHeight))
                    .setFragment(this.topicDetailViewControl)
                    .setPlayerController(object : VideoFullscreenController.FullscreenChangeListener {
                        // Any open share dialog is dismissed on each switch. Entering fullscreen
                        // rebinds the article to the video view. Leaving it marks the card at
                        // position plus headerCount to skip its next resume; if the holder there
                        // is not laid out, nothing happens.
                        override fun onFullscreenChanged(isFullscreen: Boolean) {
                            topicDetailViewControl.shareHelper?.dismissDialog()
                            val article = videoPlayer?.article
                            if (article != null) {
                                if (isFullscreen) {
                                    videoPlayer?.videoView?.setArticle(article)
                                } else {
                                    val recyclerView = articleAdapter?.recyclerView
                                    val viewHolder = if (recyclerView != null) {
                                        recyclerView.findViewHolderForLayoutPosition(position + (articleAdapter?.headerCount ?: 0))
                                    } else {
                                        null
                                    }
                                    val feedHolder = (viewHolder as? BaseFeedHolder.FeedViewHolder)?.owner
                                    (feedHolder as? LargeImageFeedHolder)?.markSkipResume()
                                }
                            }
                        }
                    }).build()
            // Runs only when bindVideoPlayer selected a player, in the order init, event context,
            // load. A missing cover loads with width and height 0.
            this.videoPlayer?.let { videoFullscreenController ->
                videoFullscreenController.init(hostActivity, videoConfig)
                videoFullscreenController.setEventContext(this, item.article)
                videoFullscreenController.loadVideo(item.article, videoCover?.width ?: 0, videoCover?.height ?: 0, false, null)
            }
        }
    }

    /**
     * Opens the last entry of babeOfficialForumList when it is a HashtagInfo. An empty list or
     * another entry type does nothing. Unlike onTopicClick, the page opens before the click event
     * is sent.
     */
    override fun onHashtagClick(feedItem: FeedItem?) {
        if (feedItem == null) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this.topicDetailViewControl.context)) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
            return
        }
        val hashtagInfo = feedItem.article?.babeOfficialForumList?.lastOrNull() as? HashtagInfo
        if (hashtagInfo != null) {
            val topicId = hashtagInfo.id
            val imprId = hashtagInfo.imprId
            // Stored in the shared helper before openHashtag receives it, so the value also
            // persists for later events.
            mEventParamHelper.putValue("topic_click_by", "topic_position")
            LazyOpinionsService.openHashtag(this.topicDetailViewControl.activity, mEventParamHelper, topicId.toString(), hashtagInfo.forumReferType, "topic_position", hashtagInfo.name)
            val topicClickEvent = TopicClickEvent()
            topicClickEvent.setTopicId(topicId.toString())
            topicClickEvent.setImprId(imprId)
            topicClickEvent.setTopicClickBy("topic_position")
            topicClickEvent.setTopicClass(Integer.valueOf(1))
            topicClickEvent.setViewTab(mEventParamHelper.getString("view_tab"))
            topicClickEvent.setEnterFrom(mEventParamHelper.getString("enter_from"))
            topicClickEvent.setCategoryName(mEventParamHelper.getString("category_name"))
            topicClickEvent.setCellType(feedItem.type.toString())
            StatisticSender.send(topicClickEvent)
        }
    }

    /**
     * Height keeps the video's aspect ratio across contentWidth using integer division, and is
     * capped at contentWidth. With contentWidth 1000, a 1920x1080 video gives 562 and a 720x1280
     * one gives 1777, capped to 1000. A missing article or a zero dimension uses 16:9, also 562.
     */
    private fun updateVideoHeight(article: Article?) {
        this.videoHeight = if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
            (this.contentWidth * 9) / 16
        } else {
            (this.contentWidth * article.mVideo.height) / article.mVideo.width
        }
        this.videoHeight = this.contentWidth.coerceAtMost(this.videoHeight)
    }

    /**
     * The position and helper arguments are ignored; the menu always opens with the channel ids.
     */
    override fun onMoreClick(feedItem: FeedItem?, view: View?, position: Int, eventParamHelper: EventParamHelper?) {
        onMoreActionClick(feedItem, view, ShareButtonIds.channel)
    }

    /**
     * Adds topic_id and topic_class to the event's statistic when the article has a topic, then
     * creates the video fragment. The fragment is kept for the TimedArticle overload, and each
     * call replaces it.
     */
    override fun onVideoEvent(event: ArticleEvent) {
        val article = event.article
        if (article != null) {
            val pair = article.getTopicIdAndClass(true)
            if (pair != null) {
                // The second value of the pair is converted to an Int before it is stored.
                val topicClass = pair.second.toInt()
                event.statistic?.putValue("topic_id", pair.first)
                event.statistic?.put("topic_class", topicClass)
            }
        }
        this.videoFragment = ServiceManager.getService(VideoCommonService::class.java)
                .createFragment(this.topicDetailViewControl.context!!, this.videoPlayer, event, this.articleAdapter?.articles ?: ArrayList(), this.topicDetailViewControl.childFragmentManager, javaClass.simpleName)
    }

    /**
     * Shows the video view over the adapter's list using the fragment stored by the ArticleEvent
     * overload. A missing adapter, fragment or RecyclerView skips it.
     */
    override fun onVideoEvent(event: TimedArticle) {
        val adapter = this.articleAdapter
        if (adapter != null) {
            val videoCommonService = ServiceManager.getService(VideoCommonService::class.java)
            val activity = this.topicDetailViewControl.requireActivity()
            val fragmentManager = this.topicDetailViewControl.childFragmentManager
            val fragment = this.videoFragment
            val recyclerView = adapter.recyclerView
            // Closing needs an adapter with its list and a fragment opened by the other
            // onVideoEvent; otherwise the event is ignored.
            if (fragment != null && recyclerView != null) {
                videoCommonService.showVideoView(activity, this.videoPlayer, event, adapter.articles, fragmentManager, recyclerView, fragment, adapter.headerCount)
            }
        }
    }

    /**
     * Card events are sent through reportArticleEvent, so they carry currentItemRef's logExtra.
     */
    override fun onArticleEvent(statisticEvent: StatisticEvent?, article: Article?, map: Map<String, Any>?) {
        reportArticleEvent(statisticEvent, article, map)
    }

    /**
     * A new parameter object on each call, built like the base of every click event.
     */
    override fun getStatistics(): StatisticParams {
        return buildBaseEventParams()
    }

    /**
     * A player that is still active is resumed. An adapter that implements Refreshable then has
     * release() called.
     */
    override fun onHostResume() {
        if (this.videoPlayer != null && this.videoPlayer?.isReleased() == false) {
            this.videoPlayer?.onResume(this.topicDetailViewControl.requireActivity())
        }
        val adapter = this.articleAdapter
        if (adapter != null && adapter is Refreshable) {
            adapter.release()
        }
    }

    /**
     * A still-active player is fully released when the activity is finishing and only paused
     * otherwise. A Refreshable adapter then has onRefresh() called.
     */
    override fun onHostPause() {
        val requireActivity = this.topicDetailViewControl.requireActivity()
        if (this.videoPlayer != null && this.videoPlayer?.isReleased() == false) {
            if (requireActivity.isFinishing) {
                this.videoPlayer?.release(true)
            } else {
                this.videoPlayer?.onPause(requireActivity)
            }
        }
        val adapter = this.articleAdapter
        if (adapter != null && adapter is Refreshable) {
            adapter.onRefresh()
        }
    }

    /**
     * Only when the activity is finishing: release(true) is called on a player from PlayerProvider
     * and on this presenter's own player.
     */
    override fun onHostStop() {
        val requireActivity = this.topicDetailViewControl.requireActivity()
        if (requireActivity.isFinishing) {
            ServiceManager.getService(PlayerProvider::class.java).createPlayer().release(true)
            this.videoPlayer?.release(true)
        }
    }

    /**
     * The player decides whether it consumes back; with no player the press is not consumed.
     */
    override fun onHostBackPressed(): Boolean {
        return this.videoPlayer?.onBackPressed() ?: false
    }

    companion object
}
