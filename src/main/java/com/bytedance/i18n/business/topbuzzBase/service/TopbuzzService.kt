/*
 * Declares the main service surface: tracking and event logging, opening detail and category
 * pages, Activity classes and intents, share dialogs and summaries, and getters for the smaller
 * services (category store and mapper, tabs, fragment visibility, feed, item count, fragment
 * host). Most default methods at the end only forward to abstract members under other names. The
 * exceptions are getMainPageHelper, which wraps the tab service, and two intent builders, which
 * look up the detail-page service in ServiceManager and build an Intent from the class it names.
 * Adding an abstract member forces every implementation, the proxy included, to implement it.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.detail.service.DetailService as DetailPageService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.TopTabConfig
import com.ss.android.application.app.core.TwitterLinkConfig
import com.ss.android.application.app.core.VerifyLinkConfig
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.share.RichSpanGroup
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle
import org.json.JSONObject

interface TopbuzzService {

    fun trackName(name: String)
    /**
     * The id is passed as given, and openTopicDetail reuses this method with a topic id in the
     * same slot.
     */
    fun openDetail(launcher: Activity, feedId: Long, helper: EventParamHelper)
    fun createShareSummary(context: Context, article: ShareArticle, layout: Int, width: Int, pagePos: ParaInfo, showContent: Boolean): IShareSummary?
    fun logEvent(eventParamHelper: EventParamHelper)
    /**
     * The helper and params may be null, and onRepostResult forwards here unchanged.
     */
    fun logEventResult(eventParamHelper: EventParamHelper?, result: String, params: String?)
    fun recordStatEvent(eventParamHelper: EventParamHelper?)
    fun getStartIntent(context: Context): Intent?
    fun getSettingsIntent(context: Context): Intent?
    fun getDetailActivityClass(): Class<out Activity>
    /**
     * This getter and the service getters below return interfaces declared alongside. Each has a
     * nested default class that does nothing and returns empty, zero, false or null values.
     */
    fun getFragmentHost(): FragmentHost
    fun isSupportedUrl(url: String): Boolean
    fun clearCache()
    /**
     * This getter takes a Context, while getCategoryMapper does not. getCategoryManager reaches
     * this same method.
     */
    fun getCategoryStore(context: Context): CategoryStore
    fun getCategoryMapper(): CategoryMapper
    fun initContext(context: Context)
    fun getCategoryTabService(): CategoryTabService
    fun getFragmentVisibilityService(): FragmentVisibilityService
    fun getFeedService(): FeedService
    fun getItemCountService(): ItemCountService
    fun prepare()
    fun getArticleActivityClass(): Class<out Activity>
    fun release()
    fun openCategory(context: Context, category: String)
    fun openArticleById(context: Context, groupId: Long)
    fun initAppCore(verifyLinkConfig: VerifyLinkConfig?, topTabConfig: TopTabConfig?)
    fun registerListener(twitterLinkConfig: TwitterLinkConfig?)
    fun parseResultCode(o: JSONObject): Int

    /**
     * Both dialog builders take the action grid as a list of rows of DetailActionItem.
     * createShareAction adds a nullable RichSpanGroup. createSimpleShareDialog and
     * createShareDialog forward to these two.
     */
    fun createDetailAction(activity: Activity?, screenShotIsReportable: Boolean, paraInfo: ParaInfo?,
                           actionListener: ActionDialog.OnItemClickListener<*, *>, data: MutableList<MutableList<DetailActionItem>>,
                           mArticle: Article?, type: Int, eventParamHelper: EventParamHelper?): ShareActionDialog
    fun createShareAction(activity: Activity?, screenShotIsReportable: Boolean, paraInfo: ParaInfo?,
                          actionListener: ActionDialog.OnItemClickListener<*, *>, data: MutableList<MutableList<DetailActionItem>>,
                          mArticle: Article?, type: Int, localInfo: RichSpanGroup?, eventParamHelper: EventParamHelper?): ShareActionDialog
    /**
     * Unlike the other logging calls, logExtra and eventHelper must be non-null here.
     */
    fun logArticleEvent(context: Context, groupId: Long, itemId: Long, adId: Int, redirectUrl: Long, settingsSaveType: Int,
                        nativeDuration: Boolean, logExtra: String, eventHelper: EventParamHelper)
    /**
     * The FeedItem and description JSON may be null, and the two flags are given separately.
     */
    fun shouldHandleArticle(feedItem: FeedItem?, description: JSONObject?, content: Boolean, imgInfo: Boolean): Boolean

    /** The launcher Activity (the main page). */
    fun getMainActivityClass(): Class<out Activity>

    /**
     * Logs a repost start as a plain event with the same helper, so overriding logEvent changes
     * this as well.
     */
    fun onRepostStart(helper: EventParamHelper) = logEvent(helper)

    /** openDetail opens a topic's detail page. */
    fun openTopicDetail(launcher: Activity, topicId: Long, helper: EventParamHelper) = openDetail(launcher, topicId, helper)

    /** Shows the category's feed, as openCategory does. */
    fun switchToCategory(context: Context, category: String) = openCategory(context, category)

    /**
     * Forwards to getCategoryStore with the same Context, so overriding that method changes both.
     */
    fun getCategoryManager(context: Context): CategoryStore = getCategoryStore(context)

    /** The notification settings page (the class getArticleActivityClass names). */
    fun getNotificationSettingsActivity(): Class<out Activity> = getArticleActivityClass()

    /**
     * Builds a new MainPageHelper on each call, around whatever getCategoryTabService returns at
     * that moment.
     */
    fun getMainPageHelper(): MainPageHelper = MainPageHelper(getCategoryTabService())

    /** Opens the video detail page (the class the detail service names for videos). */
    fun createVideoDetailIntent(activity: Activity): Intent =
        Intent(activity, ServiceManager.getService(DetailPageService::class.java).getVideoActivityClass())

    /** Opens the article detail page (the class the detail service names for it). */
    fun createArticleDetailIntent(activity: Activity): Intent =
        Intent(activity, ServiceManager.getService(DetailPageService::class.java).getLiveActivityClass())

    /**
     * Reports a repost result through logEventResult, passing the nullable helper, result and
     * params as given.
     */
    fun onRepostResult(helper: EventParamHelper?, result: String, params: String?) = logEventResult(helper, result, params)

    /**
     * Forwards every argument unchanged to createDetailAction, so both names build the same
     * dialog.
     */
    fun createSimpleShareDialog(activity: Activity?, screenShotIsReportable: Boolean, paraInfo: ParaInfo?,
                                actionListener: ActionDialog.OnItemClickListener<*, *>, data: MutableList<MutableList<DetailActionItem>>,
                                mArticle: Article?, type: Int, eventParamHelper: EventParamHelper?): ShareActionDialog =
        createDetailAction(activity, screenShotIsReportable, paraInfo, actionListener, data, mArticle, type, eventParamHelper)

    /**
     * Forwards all nine arguments, localInfo included, unchanged and in the same order to
     * createShareAction.
     */
    fun createShareDialog(activity: Activity?, screenShotIsReportable: Boolean, paraInfo: ParaInfo?,
                          actionListener: ActionDialog.OnItemClickListener<*, *>, data: MutableList<MutableList<DetailActionItem>>,
                          mArticle: Article?, type: Int, localInfo: RichSpanGroup?, eventParamHelper: EventParamHelper?): ShareActionDialog =
        createShareAction(activity, screenShotIsReportable, paraInfo, actionListener, data, mArticle, type, localInfo, eventParamHelper)
}
