/*
 * Declares the detail-page entry points: statistic params, page visibility, the four activity
 * classes, opening a source, article listeners, the Abema page and article detail. The default
 * methods below are aliases that forward their arguments unchanged, so an implementation overrides
 * only the abstract members and every alias follows. go maps its mediaId to typeId, its source to
 * type and its cellRef to feedItem.
 */
package com.bytedance.i18n.business.detail.service

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.article.FeedItem
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams

interface DetailService {
    /**
     * Nullable: the stub returns null here, so callers must handle a missing params object.
     */
    fun getDetailInfo(activity: Activity): StatisticParams?
    fun setDetailVisible(activity: Activity, visible: Boolean)
    /**
     * The stub returns the plain Activity class from each of the four activity getters.
     */
    fun getDetailActivityClass(): Class<out Activity>
    fun getFeedActivityClass(): Class<out Activity>
    fun getLiveActivityClass(): Class<out Activity>
    fun getVideoActivityClass(): Class<out Activity>
    fun openSource(source: String, context: Context)
    fun getArticleListener(context: Context, messageHandler: MessageHandler2?, initial: Boolean): ArticleListener
    /**
     * Callers may pass only a context: the url and type default to empty strings and the ids to
     * zero. Overriders cannot redeclare these defaults, so every implementation receives these
     * values.
     */
    fun goAbemaActivity(context: Context, eventParamHelper: EventParamHelper? = null, url: String = "", pickupId: Long = 0, typeId: Long = 0, type: String = "", feedItem: FeedItem? = null)
    fun openArticleDetail(act: Activity, cellRef: FeedItem, requestMode: Int, eventParamHelper: EventParamHelper?)

    /** The main page's name for [openSource]. */
    fun init(source: String, context: Context) = openSource(source, context)

    /** The prefetcher's name for [getArticleListener]. */
    fun create(context: Context, messageHandler: MessageHandler2?, initial: Boolean): ArticleListener =
        getArticleListener(context, messageHandler, initial)

    /** The feed cards' name for [openArticleDetail]. */
    fun openDetail(act: Activity, cellRef: FeedItem, requestMode: Int, eventParamHelper: EventParamHelper?) =
        openArticleDetail(act, cellRef, requestMode, eventParamHelper)

    /** The profile links' name for [goAbemaActivity]. */
    fun openProfile(context: Context, eventParamHelper: EventParamHelper?, url: String, pickupId: Long, typeId: Long, type: String, feedItem: FeedItem?) =
        goAbemaActivity(context, eventParamHelper, url, pickupId, typeId, type, feedItem)

    /** [goAbemaActivity] under the names the feed's bottom bar passes: the media id is the type id. */
    fun go(context: Context, eventParamHelper: EventParamHelper? = null, url: String = "", pickupId: Long = 0, mediaId: Long = 0, source: String = "", cellRef: FeedItem? = null) =
        goAbemaActivity(context, eventParamHelper, url, pickupId, mediaId, source, cellRef)
}
