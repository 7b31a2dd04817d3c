/*
 * Provides a fallback TopbuzzService whose methods do no work. Each query returns a fixed answer
 * (0, false, null, an empty Intent or the base Activity class), and each command returns without
 * effect. Each service property hands back a Default object of its own type, except that
 * articleActivityClass and itemCountStats return fields set once per instance. The one member that
 * does not fall back quietly is createShareSummary, which always throws.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.app.Activity
import android.content.Context
import android.content.Intent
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

class TopbuzzBaseService : TopbuzzService {

    /**
     * Reports 0 for any JSON payload; the data is never read.
     */
    override fun parseResultCode(data: JSONObject): Int {
        return 0
    }

    /**
     * Always declines, whatever the feed item, digg data or showing flags, so callers never get
     * this service to handle an article.
     */
    override fun shouldHandleArticle(feedItem: FeedItem?, digg: JSONObject?, isShowing: Boolean, showDetailFirst: Boolean): Boolean {
        return false
    }

    override fun isSupportedUrl(url: String): Boolean {
        return false
    }

    override fun recordStatEvent(eventParamHelper: EventParamHelper) {
    }

    override fun initAppCore(verifyLinkConfig: VerifyLinkConfig?, topTabFestivalInfo: TopTabConfig?) {
    }

    override fun registerListener(linkConfig: TwitterLinkConfig?) {
    }

    override fun createDetailAction(activity: Activity?, isPlayerShow: Boolean, pagePos: ParaInfo?, actionListener: ActionDialog.OnItemClickListener<*, *>, data: MutableList<MutableList<DetailActionItem>>, article: Article?, groupSource: Int, eventParamHelper: EventParamHelper?): ShareActionDialog? {
        return null
    }

    override fun createShareAction(activity: Activity?, isPlayerShow: Boolean, pagePos: ParaInfo?, actionListener: ActionDialog.OnItemClickListener<*, *>, data: MutableList<MutableList<DetailActionItem>>, article: Article?, groupSource: Int, richSpanGroup: RichSpanGroup?, eventParamHelper: EventParamHelper?): ShareActionDialog? {
        return null
    }

    override fun logEvent(eventParamHelper: EventParamHelper?) {
    }

    override fun logEventResult(eventParamHelper: EventParamHelper?, result: String, tag: String?) {
    }

    override fun trackName(name: String) {
    }

    override fun clearCache() {
    }

    override fun initContext(context: Context) {
    }

    override fun logArticleEvent(context: Context, id: Long, catId: Long, position: Int, adId: Long, groupSource: Int, isLast: Boolean, logExtra: String, eventHelper: EventParamHelper) {
    }

    /**
     * Returns a bare Intent with no component or action set, so it names no screen to start;
     * getSettingsIntent below does the same.
     */
    override fun getStartIntent(context: Context): Intent {
        return Intent()
    }

    override fun getSettingsIntent(context: Context): Intent {
        return Intent()
    }

    /**
     * Points at the plain Activity class rather than a concrete screen.
     */
    override val launcherClass: Class<out Activity>
        get() = Activity::class.java

    override val articleActivityClass: Class<Activity>
        get() = _articleClass

    /**
     * Each read builds a new FragmentHostDefault. The four Default-returning properties below and
     * getCategoryStore work the same way, so none of them keeps state between reads.
     */
    override val fragmentHost: FragmentHost
        get() = FragmentHost.FragmentHostDefault()

    override val categoryMapper: CategoryMapper
        get() = CategoryMapper.CategoryMapperDefault()

    override val categoryTabService: CategoryTabService
        get() = CategoryTabService.CategoryTabServiceDefault()

    override val visibilityService: FragmentVisibilityService
        get() = FragmentVisibilityService.FragmentVisibilityServiceDefault()

    override val feedService: FeedService
        get() = FeedService.FeedServiceDefault()

    override fun getCategoryStore(context: Context): CategoryStore {
        return CategoryStore.CategoryStoreDefault()
    }

    override fun createShareSummary(context: Context, article: ShareArticle, groupSource: Int, shareIconType: Int, pagePos: ParaInfo, isLastThirdButton: Boolean) : IShareSummary {
        // Throws IllegalStateException on every call instead of returning a summary, so a caller
        // reaching this implementation gets no IShareSummary back.
        throw IllegalStateException("TopbuzzBaseService should not be noop!")
    }

    override fun openArticleById(context: Context, id: Long) {
    }

    override fun openDetail(launcher: Activity, id: Long, helper: EventParamHelper) {
    }

    override fun openCategory(context: Context, category: String) {
    }

    override fun prepare() {
    }

    override fun release() {
    }


    /**
     * Returns the single ItemCountServiceDefault held in _stats, so every read on one service
     * instance gets the same object, unlike the getters above.
     */
    override val itemCountStats: ItemCountService
        get() = _stats


    private val _articleClass = Activity::class.java
    private val _stats = ItemCountService.ItemCountServiceDefault()

}
