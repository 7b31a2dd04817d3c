/*
 * Implements TopbuzzService by handing each call to an app class. It uses static helpers and
 * singletons for reporting, launching and settings, new instances for fragments and dialogs, and
 * named objects for the category, tab, visibility, feed and item-count services. No state is held
 * here. Every method is a single delegation except two: createShareSummary also triggers the
 * share, and getMainActivityClass resolves a class at runtime.
 */
package com.bytedance.i18n.business.topbuzzBase

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.topbuzzBase.service.CategoryMapper
import com.bytedance.i18n.business.topbuzzBase.service.CategoryStore
import com.bytedance.i18n.business.topbuzzBase.service.CategoryTabService
import com.bytedance.i18n.business.topbuzzBase.service.FeedService
import com.bytedance.i18n.business.topbuzzBase.service.FragmentHost
import com.bytedance.i18n.business.topbuzzBase.service.FragmentVisibilityService
import com.bytedance.i18n.business.topbuzzBase.service.ItemCountService
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.TopTabConfig
import com.ss.android.application.app.core.TwitterLinkConfig
import com.ss.android.application.app.core.VerifyLinkConfig
import com.ss.android.application.app.core.launch.ViewPreloader
import com.ss.android.application.app.core.launch.ViewStatsReporter
import com.ss.android.application.app.core.util.legal.LegalTextHelper
import com.ss.android.application.app.mainpage.BottomTabInfoProvider
import com.ss.android.application.app.mainpage.controller.BottomTabFragmentRouter
import com.ss.android.application.app.mainpage.controller.BottomTabRouter
import com.ss.android.application.app.mine.PushTimingSetting
import com.ss.android.application.app.nativeprofile.ProfileSettingsStore
import com.ss.android.application.app.nativeprofile.view.ProfileRepository
import com.ss.android.application.app.topic.TopicLauncher
import com.ss.android.application.app.topic.TopicShareSummary
import com.ss.android.application.article.FeedAdBinder
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.detail.IDetailMediator
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.detail.newdetail.AmpUrlChecker
import com.ss.android.application.article.detail.newdetail.comment.CommentEventLogger
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentFragment
import com.ss.android.application.article.detail.newdetail.livevideo.stats.DurationTracker
import com.ss.android.application.article.detail.newdetail.topic.TopicSettingStore
import com.ss.android.application.article.feed.FeedServiceImpl
import com.ss.android.application.article.feed.service.FeedActionDelegate
import com.ss.android.application.article.feed.holder.layout.FeedLayoutIds
import com.ss.android.application.article.opinion.sug.report.OpinionSugReporter
import com.ss.android.application.article.share.ArticleShareDialog
import com.ss.android.application.article.share.TopBuzzDetailActionDialog
import com.ss.android.application.article.share.RichSpanGroup
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.application.article.share.helper.ShareHelper
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.impression.CommentImpressionHelper
import com.ss.android.framework.AppContext
import com.ss.android.framework.location.GpsPresenterImpl
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle
import org.json.JSONObject

class TopbuzzServiceImpl : TopbuzzService {
    override fun trackName(name: String) {
        // Only the name is forwarded; no parameters or context go with it.
        ViewStatsReporter.reportEvent(name)
    }

    override fun openDetail(launcher: Activity, id: Long, helper: EventParamHelper) {
        // Launches through TopicLauncher's shared instance with the given id and event params; the
        // Activity is the one launched from.
        TopicLauncher.getInstance().launch(launcher, id, helper)
    }

    /**
     * Builds the summary and also shares it: ShareHelper is asked to share the summary before it
     * is returned.
     */
    override fun createShareSummary(
        context: Context,
        article: ShareArticle,
        shareType: Int,
        groupId: Int,
        pagePos: ParaInfo,
        showQuoteButton: Boolean
    ): IShareSummary {
        // The destination is resolved from shareType first, because TopicShareSummary takes it as
        // a constructor argument.
        val destination = ServiceManager.getService(ShareHelper::class.java).getShareDestination(shareType)
        val shareSummary = TopicShareSummary(context, article, shareType, groupId, pagePos, showQuoteButton, destination)
        // Sharing runs before the return, so the caller gets a summary that has already been
        // passed to share; ShareHelper is looked up again here, not reused.
        ServiceManager.getService(ShareHelper::class.java).share(shareType, context, article, shareSummary)
        return shareSummary
    }

    override fun logEvent(eventParamHelper: EventParamHelper) {
        // The helper goes to OpinionSugReporter; nothing is logged in this class.
        OpinionSugReporter.report(eventParamHelper)
    }

    override fun getSettingsIntent(context: Context): Intent {
        // The Intent comes from IDetailMediator's video-detail builder; it is only built here, not
        // started.
        return IDetailMediator.getInstance().getVideoDetailIntent(context)
    }

    override fun getStartIntent(context: Context): Intent {
        // Built by IDetailMediator's detail builder; the caller decides whether to start it.
        return IDetailMediator.getInstance().getDetailIntent(context)
    }

    override fun registerListener(twitterLinkConfig: TwitterLinkConfig?) {
        // A null config is passed straight to TopicSettingStore; the only action here is that
        // save.
        TopicSettingStore.saveSetting(twitterLinkConfig)
    }

    override fun prepare() {
        // Triggers ViewPreloader's view preloading.
        ViewPreloader.preloadViews()
    }

    override fun release() {
        // Clears LegalTextHelper's state; it takes no arguments, so it is not tied to any context.
        LegalTextHelper.clear()
    }

    override fun clearCache() {
        // Flushes DurationTracker's shared instance; no cache in this class is touched.
        DurationTracker.getInstance().flush()
    }

    override fun logEventResult(eventParamHelper: EventParamHelper?, result: String, topicId: String?) {
        // Both comment-event methods go through CommentEventLogger, and a null helper is passed on
        // unchanged.
        CommentEventLogger.logResult(eventParamHelper, result, topicId)
    }

    override fun recordStatEvent(eventParamHelper: EventParamHelper?) {
        CommentEventLogger.record(eventParamHelper)
    }

    override fun isSupportedUrl(url: String): Boolean {
        // True only when AmpUrlChecker treats the URL as AMP.
        return AmpUrlChecker.isAmpUrl(url)
    }

    override fun getFragmentHost(): FragmentHost {
        // A new CommentFragment on each call, so each caller gets its own host.
        return CommentFragment()
    }

    override fun getDetailActivityClass(): Class<out Activity> {
        return CommentDetailActivity::class.java
    }

    /** The launcher Activity that the manifest names for this package. */
    override fun getMainActivityClass(): Class<out Activity> {
        // Reads the running app's own package, so the result depends on the installed manifest.
        val app = AppContext.application
        // Both !! operators throw NullPointerException when the package has no launch intent or
        // the intent has no component.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        // Loads the class by name at runtime. Class.forName throws ClassNotFoundException if the
        // class cannot be loaded, and asSubclass throws ClassCastException if it is not an
        // Activity.
        return Class.forName(launcher).asSubclass(Activity::class.java)
    }

    override fun shouldHandleArticle(feedItem: FeedItem?, json: JSONObject?, isFromCache: Boolean, fromTopic: Boolean): Boolean {
        // The Boolean is whatever FeedAdBinder.bindFeedAd returns for the item, the JSON and the
        // cache and topic flags.
        return FeedAdBinder.bindFeedAd(feedItem, json, isFromCache, fromTopic)
    }

    override fun getArticleActivityClass(): Class<out Activity> {
        // Returns the class object only; nothing is launched.
        return PushTimingSetting::class.java
    }

    override fun initAppCore(settingsConfig: VerifyLinkConfig?, topTabConfig: TopTabConfig?) {
        // Both configs, either of which may be null, are saved together through
        // ProfileSettingsStore's instance.
        ProfileSettingsStore.getInstance().saveSettings(settingsConfig, topTabConfig)
    }

    override fun initContext(context: Context) {
        // Builds a new GpsPresenterImpl with only the context set and requests a location update
        // with true; the presenter is not kept.
        GpsPresenterImpl(null, context, null).requestLocationUpdate(true)
    }

    override fun logArticleEvent(context: Context, articleId: Long, groupId: Long, itemType: Int, duration: Long, eventParam: Int, enterCommentList: Boolean, logExtra: String, eventHelper: EventParamHelper) {
        // All nine arguments go to ArticleDetailLauncher.start in the same order.
        ArticleDetailLauncher.start(context, articleId, groupId, itemType, duration, eventParam, enterCommentList, logExtra, eventHelper)
    }

    override fun parseResultCode(json: JSONObject): Int {
        // The Int is whatever CommentImpressionHelper.reportHotComments returns for the JSON.
        return CommentImpressionHelper.reportHotComments(json)
    }

    override fun openCategory(context: Context, category: String) {
        // The category string goes to FeedActionDelegate.handleAction as the action to handle.
        FeedActionDelegate.getInstance().handleAction(context, category)
    }

    override fun openArticleById(context: Context, id: Long) {
        // Calls ProfileRepository.refreshProfile with the id; no Intent or Activity is created
        // here.
        ProfileRepository.refreshProfile(context, id)
    }

    /**
     * A new dialog is built on each call; activity and feedItem may be null.
     */
    override fun createShareAction(
        activity: Activity?,
        isAlbum: Boolean,
        eventParamHelper: ParaInfo?,
        actionListener: ActionDialog.OnItemClickListener<*, *>,
        data: MutableList<MutableList<DetailActionItem>>,
        feedItem: Article?,
        position: Int,
        richSpanGroup: RichSpanGroup?,
        ugcEventPageParam: EventParamHelper?
    ): ShareActionDialog {
        // Share actions use the repost dialog (TopBuzzDetailActionDialog); eventParamHelper fills the ParaInfo slot.
        return TopBuzzDetailActionDialog(activity, isAlbum, eventParamHelper, actionListener, data, feedItem, position, richSpanGroup, ugcEventPageParam)
    }

    /**
     * richSpanGroup is a ParaInfo here and fills the same third slot that createShareAction fills
     * with eventParamHelper, so ArticleShareDialog gets no RichSpanGroup.
     */
    override fun createDetailAction(
        activity: Activity?,
        isAlbum: Boolean,
        richSpanGroup: ParaInfo?,
        actionListener: ActionDialog.OnItemClickListener<*, *>,
        data: MutableList<MutableList<DetailActionItem>>,
        feedItem: Article?,
        position: Int,
        ugcEventPageParam: EventParamHelper?
    ): ShareActionDialog {
        return ArticleShareDialog(activity, isAlbum, richSpanGroup, actionListener, data, feedItem, position, ugcEventPageParam)
    }

    /**
     * Returns a named object, so every call yields the same instance. The same holds for the tab,
     * visibility, feed and item-count services below.
     */
    override fun getCategoryMapper(): CategoryMapper {
        // Returns the singleton itself.
        return BottomTabInfoProvider
    }

    override fun getCategoryTabService(): CategoryTabService {
        return BottomTabRouter
    }

    override fun getFragmentVisibilityService(): FragmentVisibilityService {
        return BottomTabFragmentRouter
    }

    /**
     * The cast throws ClassCastException if CategoryManager's instance does not implement
     * CategoryStore.
     */
    override fun getCategoryStore(context: Context): CategoryStore {
        // The instance for this context comes from CategoryManager.
        return CategoryManager.getInstance(context) as CategoryStore
    }

    override fun getFeedService(): FeedService {
        return FeedServiceImpl
    }

    /**
     * FeedLayoutIds itself serves as the item-count service.
     */
    override fun getItemCountService(): ItemCountService {
        return FeedLayoutIds
    }
}
