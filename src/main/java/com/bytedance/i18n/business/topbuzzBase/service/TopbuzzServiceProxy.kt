/*
 * Provides a singleton that implements the main service interface by forwarding every abstract
 * member to an implementation fetched from ServiceManager. The delegate is looked up once, when
 * the object is first used, and kept from then on. Every override passes its arguments unchanged
 * and returns the delegate's result as is. The interface's default methods are not overridden, so
 * they run in this object and reach the delegate only through the abstract members they call. For
 * example, openTopicDetail goes through openDetail here.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.app.Activity
import android.content.Context
import android.content.Intent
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

/**
 * The JVM initializes this object once, on first use, so the lookup below runs at that point and
 * is never repeated.
 */
object TopbuzzServiceProxy : TopbuzzService {

    /**
     * Typed as the interface, so the proxy depends on no concrete class. If this lookup throws,
     * initialization of the object fails, and on the JVM every later use of the proxy fails as
     * well.
     */
    private val delegate: TopbuzzService = ServiceManager.getService(TopbuzzService::class.java)

    override fun trackName(name: String) {
        delegate.trackName(name)
    }

    override fun openDetail(launcher: Activity, feedId: Long, helper: EventParamHelper) {
        delegate.openDetail(launcher, feedId, helper)
    }

    override fun createShareSummary(
        context: Context,
        article: ShareArticle,
        layout: Int,
        width: Int,
        pagePos: ParaInfo,
        showContent: Boolean
    ): IShareSummary? {
        // The result may be null whenever the delegate returns null, and it is handed back without
        // change.
        return delegate.createShareSummary(context, article, layout, width, pagePos, showContent)
    }

    override fun logEvent(eventParamHelper: EventParamHelper) {
        delegate.logEvent(eventParamHelper)
    }

    /**
     * The nullable helper and params reach the delegate exactly as received. This method adds no
     * checks of its own.
     */
    override fun logEventResult(eventParamHelper: EventParamHelper?, result: String, params: String?) {
        delegate.logEventResult(eventParamHelper, result, params)
    }

    override fun recordStatEvent(eventParamHelper: EventParamHelper?) {
        delegate.recordStatEvent(eventParamHelper)
    }

    /**
     * The result is nullable, so callers starting an Activity from it must handle null.
     */
    override fun getStartIntent(context: Context): Intent? {
        return delegate.getStartIntent(context)
    }

    override fun getSettingsIntent(context: Context): Intent? {
        return delegate.getSettingsIntent(context)
    }

    override fun getDetailActivityClass(): Class<out Activity> {
        return delegate.getDetailActivityClass()
    }

    override fun getMainActivityClass(): Class<out Activity> {
        return delegate.getMainActivityClass()
    }

    override fun getFragmentHost(): FragmentHost {
        return delegate.getFragmentHost()
    }

    override fun isSupportedUrl(url: String): Boolean {
        return delegate.isSupportedUrl(url)
    }

    override fun clearCache() {
        delegate.clearCache()
    }

    /**
     * Whether each call yields a new store or a shared one is decided by the delegate. The Context
     * is passed as given.
     */
    override fun getCategoryStore(context: Context): CategoryStore {
        return delegate.getCategoryStore(context)
    }

    override fun getCategoryMapper(): CategoryMapper {
        return delegate.getCategoryMapper()
    }

    override fun initContext(context: Context) {
        delegate.initContext(context)
    }

    override fun getCategoryTabService(): CategoryTabService {
        return delegate.getCategoryTabService()
    }

    override fun getFragmentVisibilityService(): FragmentVisibilityService {
        return delegate.getFragmentVisibilityService()
    }

    override fun getFeedService(): FeedService {
        return delegate.getFeedService()
    }

    override fun getItemCountService(): ItemCountService {
        return delegate.getItemCountService()
    }

    override fun prepare() {
        delegate.prepare()
    }

    override fun getArticleActivityClass(): Class<out Activity> {
        return delegate.getArticleActivityClass()
    }

    override fun release() {
        delegate.release()
    }

    override fun openCategory(context: Context, category: String) {
        delegate.openCategory(context, category)
    }

    override fun openArticleById(context: Context, groupId: Long) {
        delegate.openArticleById(context, groupId)
    }

    override fun initAppCore(verifyLinkConfig: VerifyLinkConfig?, topTabConfig: TopTabConfig?) {
        delegate.initAppCore(verifyLinkConfig, topTabConfig)
    }

    override fun registerListener(twitterLinkConfig: TwitterLinkConfig?) {
        delegate.registerListener(twitterLinkConfig)
    }

    override fun parseResultCode(o: JSONObject): Int {
        return delegate.parseResultCode(o)
    }

    override fun createDetailAction(
        activity: Activity?,
        screenShotIsReportable: Boolean,
        paraInfo: ParaInfo?,
        actionListener: ActionDialog.OnItemClickListener<*, *>,
        data: MutableList<MutableList<DetailActionItem>>,
        mArticle: Article?,
        type: Int,
        eventParamHelper: EventParamHelper?
    ): ShareActionDialog {
        return delegate.createDetailAction(activity, screenShotIsReportable, paraInfo, actionListener, data, mArticle, type, eventParamHelper)
    }

    /**
     * The parameter is named richSpanGroup here but localInfo in the interface. Calls made through
     * the interface type with named arguments must use localInfo. Positional calls are unaffected.
     */
    override fun createShareAction(
        activity: Activity?,
        screenShotIsReportable: Boolean,
        paraInfo: ParaInfo?,
        actionListener: ActionDialog.OnItemClickListener<*, *>,
        data: MutableList<MutableList<DetailActionItem>>,
        mArticle: Article?,
        type: Int,
        richSpanGroup: RichSpanGroup?,
        eventParamHelper: EventParamHelper?
    ): ShareActionDialog {
        return delegate.createShareAction(activity, screenShotIsReportable, paraInfo, actionListener, data, mArticle, type, richSpanGroup, eventParamHelper)
    }

    override fun logArticleEvent(
        context: Context,
        groupId: Long,
        itemId: Long,
        adId: Int,
        redirectUrl: Long,
        settingsSaveType: Int,
        nativeDuration: Boolean,
        logExtra: String,
        eventHelper: EventParamHelper
    ) {
        // groupId and itemId are both Long, as is redirectUrl, so swapping these arguments still
        // compiles. The order must match the interface exactly.
        delegate.logArticleEvent(context, groupId, itemId, adId, redirectUrl, settingsSaveType, nativeDuration, logExtra, eventHelper)
    }

    override fun shouldHandleArticle(feedItem: FeedItem?, description: JSONObject?, content: Boolean, imgInfo: Boolean): Boolean {
        // Returns the delegate's decision. The nullable feedItem and description are passed
        // through as received.
        return delegate.shouldHandleArticle(feedItem, description, content, imgInfo)
    }
}
