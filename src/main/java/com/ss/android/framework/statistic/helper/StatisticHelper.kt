/*
 * Writes item and comment identifiers onto an EventParamHelper, and reads the helper's chain
 * params back out into event maps and intents. putItemIdInfo and putCommentParams fill the helper.
 * buildParams copies the helper's params into a map without overwriting keys that are already
 * there. Most other methods here are thin aliases of these, or build on buildParams. Order
 * matters: params put on the helper before buildParams runs appear in the map, while puts made
 * afterwards do not reach a map that is already built. attachEventParams carries a page's helper
 * into the next page's intent as a bundle.
 */
package com.ss.android.framework.statistic.helper

import android.content.Context
import android.content.Intent
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.comment.isGodComment
import com.ss.android.coremodel.ItemIdInfo

/**
 * Moves statistic params between helpers, event maps and intents.
 */
object StatisticHelper {

    /** Names the item that the next events of [helper] are about. */
    @JvmStatic
    fun putItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) {
        // A null helper or a null item writes nothing, so callers may pass a missing item without
        // checking, and a partial set of the three keys is never written.
        if (helper == null || item == null) {
            return
        }
        // Both ids are stored as text: an mGroupId of 123 is read back as "123".
        helper.put("group_id", item.mGroupId.toString())
        helper.put("item_id", item.mItemId.toString())
        // aggr_type is put without conversion, unlike the two ids above, so it keeps mAggrType's
        // own type.
        helper.put("aggr_type", item.mAggrType)
    }

    /**
     * Names the comment that the next events of [helper] are about: its id, level 1 for a reply
     * (comment_type "comment_reply") or 0 for a comment, whether it was crawled and whether it is
     * a hot comment.
     */
    @JvmStatic
    fun putCommentParams(helper: EventParamHelper?, comment: CommentItem?) {
        // Nothing is written when either the helper or the comment is null.
        if (helper == null || comment == null) {
            return
        }
        // Any non-zero mReplyId marks a reply: mReplyId 5678 gives level 1 and comment_type
        // "comment_reply", while 0 gives level 0 and "comment". Both keys come from this one flag,
        // so they always agree.
        val isReply = comment.mReplyId != 0L
        helper.put("comment_id", comment.mId.toString())
        helper.put("level", if (isReply) 1 else 0)
        helper.put("comment_type", if (isReply) "comment_reply" else "comment")
        // is_crawled is put exactly as the comment holds it, while is_hot_comment is turned into 1
        // or 0 from isGodComment.
        helper.put("is_crawled", comment.isCrawled)
        helper.put("is_hot_comment", if (comment.isGodComment()) 1 else 0)
    }

    /**
     * The params of [helper]'s chain put into [params] (a new map when null), for an event to
     * combine; a value already in [params] is kept.
     */
    @JvmStatic
    fun buildParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?): MutableMap<String, Any?> {
        // When the caller passes a map, that same map is filled and returned, so the added params
        // appear in the caller's own map. When params is null, a new LinkedHashMap keeps the
        // helper's params in the order they are iterated.
        val result = params ?: LinkedHashMap()
        // A null helper, or a null result from getParams, leaves result unchanged, so
        // buildParams(null, null) is an empty map.
        helper?.getParams()?.forEach { (name, value) ->
            if (!result.containsKey(name)) {
                result[name] = value
            }
        }
        return result
    }

    /**
     * Same merge as buildParams, including filling the passed map in place.
     */
    @JvmStatic
    fun buildReportParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)

    /**
     * Always a new map holding only the helper's params, and an empty map when helper is null.
     */
    @JvmStatic
    fun buildUgcEntranceParams(helper: EventParamHelper?) = buildParams(helper, null)

    /**
     * Without [includeExtraParams] the params of [helper]'s chain are left out and only [params]
     * (a new map when null) is given back.
     */
    @JvmStatic
    fun buildFollowParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?, includeExtraParams: Boolean) =
        if (includeExtraParams) buildParams(helper, params) else params ?: LinkedHashMap()

    /** The params of [helper]'s chain; [eventName], when given, is recorded on [helper] (see addTag). */
    @JvmStatic
    fun getCommonParams(helper: EventParamHelper?, eventName: String?): MutableMap<String, Any?> {
        // A null eventName skips addTag, and a null helper skips it through the safe call. The
        // params are read afterwards either way.
        if (eventName != null) {
            helper?.addTag(eventName)
        }
        // Each call gives a fresh map, so changing it does not affect maps that other callers
        // received.
        return buildParams(helper, null)
    }

    /**
     * Alias of getCommonParams, including its addTag call.
     */
    @JvmStatic
    fun getExtraParams(helper: EventParamHelper?, eventName: String?) = getCommonParams(helper, eventName)

    /** An ad's track params with the params of its helper's chain added; track params win. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun parseAdParams(helper: EventParamHelper?, trackParams: Map<String, Any?>?): Map<String, Any> =
        buildParams(helper, trackParams?.toMutableMap()).filterValues { it != null } as Map<String, Any>
    /**
     * From here through report, each method only forwards to putItemIdInfo, so all of them share
     * its null handling and its three keys. report writes those params and sends nothing.
     */
    @JvmStatic fun setItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun setItemId(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun setArticleParam(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun putItemId(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun putItemInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun putArticle(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun putArticleParams(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun fillItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun fillItemInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun bindItem(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun bindItemId(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun bindItemInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun attachItem(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun attachItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun attachItemInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun applyItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun applyItemInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun appendItemInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun addItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun addItemIdParams(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun addFromArticleParams(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun putItemParams(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    @JvmStatic fun report(helper: EventParamHelper?, item: ItemIdInfo?) = putItemIdInfo(helper, item)
    /**
     * From here through buildUgcBubbleParams, each method is buildParams under another name. The
     * caller's keys win, and a non-null params map is filled and then returned as the same object.
     */
    @JvmStatic fun buildParamsMap(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildParamMap(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildParamsV3(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildV3Map(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildV3Params(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun toParamsMap(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun toParamMap(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun toV3Params(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getParamsMap(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getEventParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getEventParamsV3(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getExtraEventParamsV3(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getV3Params(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getDetailEventParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getDoubleClickParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getDownloadParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getFullscreenParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun getPlayPartitionParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildCommonParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun appendCommonParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildPayloadParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildTabClickParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildStayCategoryParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildEnterCategoryParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildGroupImpressionParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildGroupClickParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildShareParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildFavoriteParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildUnfavoriteParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildCategoryRefreshParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildDislikeParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildStayPageParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    /**
     * If a caller reuses one map for several push events, each call adds to that map. Params added
     * for one event then stay in it for the next, unless the caller passes a new map or null.
     */
    @JvmStatic fun buildPushClickParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildPushShowParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildBadgeParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildPushFilterParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildPushExceptionParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildPushReceiveParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildCommentAreaStayParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildCommentLikeParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildDetailModeClickParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildDiggParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildVideoOverSliceParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildAutoVideoOverParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildVideoOverParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildVideoParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildVideoErrorParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildVideoStallParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildSeekParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildAutoVideoPlayParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildGoDetailParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildGifParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildGifOverParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)
    @JvmStatic fun buildUgcBubbleParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = buildParams(helper, params)

    /** Passes the params of the page that [context] is on to the page that [intent] starts. */
    @JvmStatic
    fun attachEventParams(intent: Intent?, context: Context?) {
        // Only a context that implements EventParamHelperProvider and yields a non-null helper is
        // used. Any other context returns without touching the intent.
        val helper = (context as? EventParamHelperProvider)?.eventParamHelper ?: return
        // With a null intent, the safe call skips toBundle as well. Otherwise putExtras adds the
        // bundle's entries to the intent's extras, replacing any extras that have the same keys.
        intent?.putExtras(helper.toBundle(null))
    }

    /**
     * Alias of attachEventParams.
     */
    @JvmStatic
    fun putSourceParam(intent: Intent?, context: Context?) = attachEventParams(intent, context)
}
