/*
 * Builds the parameter maps attached to analytics events. Each parseParams overload or report
 * function creates an insertion-ordered LinkedHashMap and fills it from an EventParamHelper
 * through the shared put*Params builders. It then hands the map to the event with combineMapV3
 * inside event.run, so that call resolves on the event. The builders call one another: category
 * params pull in location and self-homepage params, and topic params pull in source params, so one
 * key can be written by more than one builder on the same map. Every key goes through
 * EventMapHelper.putParam with a per-key fallback, and only putShareParams writes back into the
 * helper.
 */
package com.ss.android.buzz.event

import android.content.Context
import android.text.TextUtils
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticEvent2
import org.json.JSONObject

/**
 * Holds no fields of its own, so each builder depends only on its arguments, apart from the share
 * config read in putShareResultParams.
 */
object EventParamsBuilder {

/**
 * Fills the map in this order: category, enter_from, team, topic, then three loose keys. It hands
 * the map to the event through combineMapV3 first, then the caller's JSONObject through
 * combineJsonObjectV3. The helper is non-null here, so the null guards in the nested builders
 * never trigger on this path.
 */
fun parseGroupImpressionJson(event: StatisticEvent2,
    obj: JSONObject,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putCategoryParams(helper, map)
    putEnterFromParams(helper, map)
    putTeamParams(helper, map)
    putTopicParams(helper, map)
    EventMapHelper.putParam(helper, map, "search_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "video_direct_type", defaultValue = "BLAME_JOHNDOE")
    // media_label is paired with the same second key name that putFeedItemParams and
    // putItemCardParams use for it.
    EventMapHelper.putParam(helper, map, "media_label", "##__jsonString_media_label", "BLAME_JOHNDOE")
    combineMapV3(map)
    combineJsonObjectV3(obj)
}

/**
 * A null helper leaves the map untouched. topic_tag is added only when the helper holds a
 * non-empty string for it, so an absent or empty tag is left out rather than defaulted. For
 * example, with topic_tag "" the map gains only has_admin, recommend_status, halloffame_sub_tab,
 * source_impr_id and source_position.
 */
fun putTopicParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any>
) {
    if (helper == null) return
    if (!TextUtils.isEmpty(helper.getString("topic_tag"))) {
        EventMapHelper.putParam(helper, map, "topic_tag", defaultValue = "BLAME_JOHNDOE")
    }
    EventMapHelper.putParam(helper, map, "has_admin", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "recommend_status", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "halloffame_sub_tab", defaultValue = "BLAME_JOHNDOE")
    putSourceParams(helper, map)
}

@JvmStatic
fun putSourceParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any>
) {
    if (helper == null) return
    EventMapHelper.putParam(helper, map, "source_impr_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "source_position", defaultValue = "BLAME_JOHNDOE")
}

/**
 * Adds team_id only when the helper's value, read with "" as fallback, is non-empty, so a missing
 * team leaves no key at all. It returns the same map instance it received, whether or not anything
 * was added. Unlike the other builders it takes a LinkedHashMap, not a MutableMap, so callers must
 * pass that concrete type.
 */
fun putTeamParams(
    helper: EventParamHelper?,
    map: LinkedHashMap<String, Any>
): Map<String, Any> {
    if (helper == null) return map
    if (!TextUtils.isEmpty(helper.getStringOrDefault("team_id", ""))) {
        EventMapHelper.putParam(helper, map, "team_id", defaultValue = "")
    }
    return map
}

/**
 * Runs category before feed-item params, and both write topic_class, so reordering these calls
 * changes which write comes last. Detail-type keys go in last, after the download-specific keys.
 */
fun parseParams(event: BuzzEvents.RtDownloadResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putCategoryParams(helper, map)
    putEnterFromParams(helper, map)
    putFeedItemParams(helper, map)
    putTopicParams(helper, map)
    EventMapHelper.putParam(helper, map, "download_position", "position", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "search_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "video_sdk", defaultValue = "BLAME_JOHNDOE")
    putDetailTypeParams(helper, map)
    combineMapV3(map)
}

/**
 * Calls the same base builders as the download overloads but with enter_from first. comment_id
 * takes the numeric fallback -1024L, while the message and conversation keys take the shared
 * string fallback.
 */
fun parseParams(event: BuzzEvents.RtReport,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putEnterFromParams(helper, map)
    putFeedItemParams(helper, map)
    putCategoryParams(helper, map)
    putTopicParams(helper, map)

    EventMapHelper.putParam(helper, map, "report_position", "position", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "report_type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "msg_id", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "conversation_id", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "conversation_type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "comment_id", defaultValue = -1024L)
    putDetailTypeParams(helper, map)
    combineMapV3(map)
}

/**
 * Uses the same builder order as RtReport; network is the only key this event adds beyond the
 * RtDownloadResult set.
 */
fun parseParams(event: BuzzEvents.RtDownload,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putEnterFromParams(helper, map)
    putFeedItemParams(helper, map)
    putCategoryParams(helper, map)
    putTopicParams(helper, map)
    EventMapHelper.putParam(helper, map, "download_position", "position", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "network", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "search_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "video_sdk", defaultValue = "BLAME_JOHNDOE")
    putDetailTypeParams(helper, map)
    combineMapV3(map)
}

/**
 * Writes enter_from, category_name and view_tab inline instead of calling putEnterFromParams and
 * putCategoryParams. As a result this event carries none of the location, self-homepage,
 * topic_class or source_category_name keys those builders add. topic_type is the only key in this
 * object whose fallback is "normal".
 */
fun parseParams(event: BuzzEvents.TopicClick,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "topic_type", defaultValue = "normal")
    EventMapHelper.putParam(helper, map, "enter_from", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "category_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "topic_click_position", "position", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "view_tab", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "impr_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "search_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "group_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "sub_tab", defaultValue = "BLAME_JOHNDOE")
    putSourceParams(helper, map)
    combineMapV3(map)
}

/**
 * Passes shouldPutFeedItemParams straight to putFollowCommonParams. search_id is written there and
 * again here. Topic params, including the two source keys, are added after the detail-type keys.
 */
fun parseFollowParams(event: BuzzEvents.RtFollowResult,
    helper: EventParamHelper,
    shouldPutFeedItemParams: Boolean
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putFollowCommonParams(map, helper, shouldPutFeedItemParams)
    EventMapHelper.putParam(helper, map, "video_direct_type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "is_banned", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "search_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "follow_result", "result", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "user_type", defaultValue = "BLAME_JOHNDOE")
    putDetailTypeParams(helper, map)
    putTopicParams(helper, map)
    combineMapV3(map)
}

/**
 * The helper is non-null by type, so there is no guard. The fixed follow keys go first, then
 * location and self-homepage, then feed-item params only when the flag is true. With the flag
 * true, media_id, media_name, impr_id, location and is_self_homepage are each written twice to the
 * same map.
 */
fun putFollowCommonParams(
    map: MutableMap<String, Any>,
    helper: EventParamHelper,
    shouldPutFeedItemParams: Boolean
) {
    EventMapHelper.putParam(helper, map, "topic_id", defaultValue = "0")
    EventMapHelper.putParam(helper, map, "media_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "media_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "enter_from", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "category_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "follow_source", "source", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "login_status", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "impr_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "rec_impr_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "qid", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "search_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "source_category_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "position", defaultValue = "BLAME_JOHNDOE")
    // view_tab falls back to an empty string here, while putCategoryParams uses the shared string
    // fallback for the same key.
    EventMapHelper.putParam(helper, map, "view_tab", defaultValue = "")
    putLocationParams(helper, map)
    putSelfHomepageParams(helper, map)
    if (shouldPutFeedItemParams) {
        putFeedItemParams(helper, map)
    }
}

/**
 * login_status goes in before the profile keys; RtBlockConfirmClick below builds the same map
 * without it.
 */
fun parseParams(event: BuzzEvents.RtBlock,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "login_status", defaultValue = 0)
    putProfileParams(helper, map)
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.RtBlockConfirmClick,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putProfileParams(helper, map)
    combineMapV3(map)
}

/**
 * RtUnblockClick and RtUnblockResult both delegate to putUnblockParams, so the two events carry
 * identical key sets.
 */
fun parseParams(event: BuzzEvents.RtUnblockClick,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putUnblockParams(helper, map)
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.RtUnblockResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putUnblockParams(helper, map)
    combineMapV3(map)
}

/**
 * result is placed ahead of the profile keys, making it the first entry in insertion order.
 */
fun parseParams(event: BuzzEvents.RtBlockResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    putProfileParams(helper, map)
    combineMapV3(map)
}

/**
 * The show and result overloads of the profile-edit login events build the same two-key map.
 */
fun parseParams(event: BuzzEvents.LoginUserProfileEditShow,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "login_from", "login_from", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "login_type", "login_type", "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.LoginUserProfileEditResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "login_from", "login_from", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "login_type", "login_type", "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * detail_type is always written. pic_ind and viewer_from follow only when the helper's detail_type
 * equals "img_viewer". For example, "img_viewer" adds three keys, while "video" or a missing value
 * adds only detail_type.
 */
fun putDetailTypeParams(helper: EventParamHelper, map: MutableMap<String, Any>) {
    EventMapHelper.putParam(helper, map, "detail_type", defaultValue = "BLAME_JOHNDOE")
    val detailType = helper.getString("detail_type")
    if (detailType != null && detailType == "img_viewer") {
        EventMapHelper.putParam(helper, map, "pic_ind", defaultValue = 0)
        EventMapHelper.putParam(helper, map, "viewer_from", defaultValue = "BLAME_JOHNDOE")
    }
}

/**
 * A null helper returns the map unchanged. The returned value is always the map that was passed
 * in, so callers may ignore it.
 */
private fun putEnterFromParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any>
): Map<String, Any> {
    if (helper == null) return map
    EventMapHelper.putParam(helper, map, "enter_from", defaultValue = "BLAME_JOHNDOE")
    return map
}

/**
 * Writes the "Source ..." keys, whose names contain spaces. "Source Source ID" takes the numeric
 * fallback -1024L, and every other key takes the shared string fallback. A null helper leaves the
 * map untouched.
 */
fun putSourceTrackParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any>
): Map<String, Any> {
    if (helper == null) return map
    EventMapHelper.putParam(helper, map, "Source", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "Source Article Type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "Source Channel", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "Source Channel Parameter", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "Source Section", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "Source Source ID", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "Source Tab", defaultValue = "BLAME_JOHNDOE")
    return map
}

/**
 * Adds category, view and topic keys, then location and self-homepage keys. The topic_id fallback
 * is the string "0", the same value that joinTopicIds returns for an empty list.
 */
private fun putCategoryParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any>
): Map<String, Any> {
    if (helper == null) return map
    EventMapHelper.putParam(helper, map, "category_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "source_category_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "view_tab", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "is_fullscreen", defaultValue = 0)
    // topic_id 给一个默认值
    EventMapHelper.putParam(helper, map, "topic_id", defaultValue = "0")
    EventMapHelper.putParam(helper, map, "topic_class", defaultValue = 0)
    putLocationParams(helper, map)
    putSelfHomepageParams(helper, map)
    return map
}

/** The fields most events share: enter_from and the category fields. */
@JvmStatic
fun putCommonParams(helper: EventParamHelper?, map: MutableMap<String, Any>): Map<String, Any> {
    // enter_from is written before any category key, so it leads the map's insertion order.
    putEnterFromParams(helper, map)
    // putCategoryParams returns the map it was given, so this returns the caller's own map.
    return putCategoryParams(helper, map)
}

/**
 * Behaves the same as appendBaseParams below: both forward to putCommonParams and return the
 * caller's map.
 */
@JvmStatic
fun appendCommonParams(helper: EventParamHelper?, map: MutableMap<String, Any>) = putCommonParams(helper, map)

@JvmStatic
fun appendBaseParams(helper: EventParamHelper?, map: MutableMap<String, Any>) = putCommonParams(helper, map)

/** The legacy "Source ..." fields of the page the user came from. */
@JvmStatic
fun appendSourceParams(helper: EventParamHelper?, map: MutableMap<String, Any>) = putSourceTrackParams(helper, map)

/** The legacy "View ..." fields of the page the event happens on. */
@JvmStatic
fun appendExtraParams(helper: EventParamHelper?, map: MutableMap<String, Any>) = putViewParams(helper, map)

/**
 * Adds only position; a null helper leaves the map untouched.
 */
@JvmStatic
fun putPositionParams(helper: EventParamHelper?, map: MutableMap<String, Any>): Map<String, Any> {
    if (helper == null) return map
    EventMapHelper.putParam(helper, map, "position", defaultValue = "BLAME_JOHNDOE")
    return map
}

/**
 * Writes the "View ..." keys plus is_fullscreen, topic_id, location and self-homepage, as
 * putCategoryParams does. It does not write category_name, source_category_name, view_tab or
 * topic_class.
 */
fun putViewParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any>
): Map<String, Any> {
    if (helper == null) return map
    EventMapHelper.putParam(helper, map, "View", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "View Article Type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "View Channel", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "View Channel Parameter", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "View Source ID", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "View Tab", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "View Section", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "is_fullscreen", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "topic_id", defaultValue = "0")
    putLocationParams(helper, map)
    putSelfHomepageParams(helper, map)
    return map
}

/**
 * A null helper returns before anything is written. Otherwise enter_from, feed-item, category and
 * detail-type keys go in, in that order, before the share-specific keys. This is the only builder
 * that mutates the helper.
 */
@JvmStatic
fun putShareParams(
    helper: EventParamHelper?,
    map: MutableMap<String, Any>
): Map<String, Any> {
    if (helper == null) return map
    putEnterFromParams(helper, map)
    putFeedItemParams(helper, map)
    putCategoryParams(helper, map)
    putDetailTypeParams(helper, map)
    // getStringOrDefault with "" as fallback means both a missing key and an empty value trigger
    // the seed. The 0 is written into the helper the caller passed in, so later users of that
    // helper see it too.
    if (helper.getStringOrDefault("is_share_banned", "") == "") {
        helper.put("is_share_banned", 0)
    }
    // is_share_banned is paired with is_banned, with 0 as its fallback.
    EventMapHelper.putParam(helper, map, "is_share_banned", "is_banned", 0)
    EventMapHelper.putParam(helper, map, "rec_impr_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "qid", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "in_animation_state", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "share_type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "platform", defaultValue = "BLAME_JOHNDOE")
    return map
}

/**
 * Has no null guard, because the helper is non-null by type. video_direct_type is added only when
 * the helper contains the key, so absence means the key is omitted rather than defaulted.
 */
fun putFeedItemParams(helper: EventParamHelper, map: MutableMap<String, Any>) {
    if (helper.containsKey("video_direct_type")) {
        EventMapHelper.putParam(helper, map, "video_direct_type", defaultValue = "BLAME_JOHNDOE")
    }
    EventMapHelper.putParam(helper, map, "log_pb", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "impr_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "group_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "item_id", defaultValue = -1024L)
    // 转发的文章类上报repost_article_class,否则上传article_class
    if (helper.getBoolean("is_repost_article_class", false)) {
        // In this branch putParam is called with repost_article_class paired with article_class,
        // instead of the plain article_class call in the else branch. root_vote_id is written only
        // by this builder, and only here.
        EventMapHelper.putParam(helper, map, "repost_article_class", "article_class", "BLAME_JOHNDOE")
        EventMapHelper.putParam(helper, map, "root_article_class", defaultValue = "BLAME_JOHNDOE")
        EventMapHelper.putParam(helper, map, "root_gid", defaultValue = -1024L)
        EventMapHelper.putParam(helper, map, "repost_level", defaultValue = 0)
        EventMapHelper.putParam(helper, map, "root_vote_id", defaultValue = -1024L)
    } else {
        EventMapHelper.putParam(helper, map, "article_class", defaultValue = "BLAME_JOHNDOE")
    }
    EventMapHelper.putParam(helper, map, "article_sub_class", defaultValue = "BLAME_JOHNDOE")

    EventMapHelper.putParam(helper, map, "media_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "media_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "article_video_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "media_label", "##__jsonString_media_label", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "with_link", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "pic_cnt", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "vote_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "is_result_show", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "is_followed", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "topic_class", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "is_wtt", defaultValue = 0)
    EventMapHelper.putParam(helper, map, "super_topic_id", defaultValue = -1024L)
    // team_id is always written here with the string fallback. putTeamParams instead skips it when
    // the helper's value is empty.
    EventMapHelper.putParam(helper, map, "team_id", defaultValue = "BLAME_JOHNDOE")
    // The raw log_pb string from the helper is merged after all the explicit keys above have been
    // written.
    EventMapHelper.mergeJsonInto(map, helper.getString("log_pb"))
    putLocationParams(helper, map)
    putSelfHomepageParams(helper, map)
}

/**
 * Mirrors putFeedItemParams but pairs several keys with display-style names such as "Impr ID" and
 * "Author ID", and adds "Aggr Type". It leaves out root_vote_id, the location keys, the
 * self-homepage key and the flag/count fields after pic_cnt. A null helper leaves the map
 * untouched.
 */
@JvmStatic
fun putItemCardParams(helper: EventParamHelper?, map: MutableMap<String, Any>): Map<String, Any> {
    if (helper == null) return map
    EventMapHelper.putParam(helper, map, "log_pb", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "impr_id", "Impr ID", -1024L)
    EventMapHelper.putParam(helper, map, "group_id", "Group ID", -1024L)
    EventMapHelper.putParam(helper, map, "item_id", "Item ID", -1024L)
    // 转发的文章类上报repost_article_class,否则上传article_class
    if (helper.getBoolean("is_repost_article_class", false)) {
        EventMapHelper.putParam(helper, map, "repost_article_class", "article_class", "BLAME_JOHNDOE")
        EventMapHelper.putParam(helper, map, "root_article_class", defaultValue = "BLAME_JOHNDOE")
        EventMapHelper.putParam(helper, map, "root_gid", defaultValue = -1024L)
        EventMapHelper.putParam(helper, map, "repost_level", defaultValue = 0)
    } else {
        EventMapHelper.putParam(helper, map, "article_class", defaultValue = "BLAME_JOHNDOE")
    }
    EventMapHelper.putParam(helper, map, "article_sub_class", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "media_id", "Author ID", -1024L)
    EventMapHelper.putParam(helper, map, "Aggr Type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "media_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "article_video_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "media_label", "##__jsonString_media_label", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "pic_cnt", defaultValue = 0)

    return map
}

/**
 * A null or empty list yields "0". Otherwise each topic id is converted with toString and joined
 * by commas with no spaces: topics with ids 5 and 9 give "5,9".
 */
@JvmStatic
fun joinTopicIds(list: List<BuzzTopic>?): String {
    val topicIds = if (list.isNullOrEmpty()) {
        "0"
    } else {
        val allStrings = list.map { it.id.toString() }
        allStrings.joinToString(",")
    }
    return topicIds
}

/**
 * Returns "0" for a null span, null or empty items, or no items of type 2. Otherwise it joins the
 * forumId of each type-2 item with commas. For example, items of types 1, 2 and 2 with forumIds 3,
 * 7 and 11 give "7,11".
 */
fun joinLinkSpanIds(span: RichSpan?): String {
    if (span == null || span.items.isNullOrEmpty()) {
        return "0"
    }

    val linkSpans = span.items?.filter {
        it.type == 2
    }

    return if (linkSpans.isNullOrEmpty()) {
        "0"
    } else {
        linkSpans.map { it.forumId }.joinToString(",")
    }
}

/**
 * Two of the profile keys are paired with the shorter names click_by and position. The item keys
 * and article class keys then follow, and location and self-homepage keys close the map. There is
 * no null guard.
 */
fun putProfileParams(helper: EventParamHelper, map: MutableMap<String, Any>) {
    EventMapHelper.putParam(helper, map, "enter_profile_click_by", "click_by", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "enter_profile_position", "position", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "to_user_id", defaultValue = -1024L)
    // topic_id 给一个默认值
    EventMapHelper.putParam(helper, map, "topic_id", defaultValue = "0")
    EventMapHelper.putParam(helper, map, "impr_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "group_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "item_id", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "article_class", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "article_sub_class", defaultValue = "BLAME_JOHNDOE")
    putLocationParams(helper, map)
    putSelfHomepageParams(helper, map)
}

/**
 * unblock_page is appended after the full profile key set.
 */
fun putUnblockParams(helper: EventParamHelper, map: MutableMap<String, Any>) {
    putProfileParams(helper, map)
    EventMapHelper.putParam(helper, map, "unblock_page", defaultValue = "BLAME_JOHNDOE")
}

/**
 * Builds its three keys inline, so location and self-homepage keys are not included, unlike
 * putCommonParams.
 */
fun parseParams(event: BuzzEvents.SoundBtnClick, helper: EventParamHelper): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "enter_from", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "category_name", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "view_tab", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * one_click_share_position is paired with position; error_code takes the string fallback.
 */
fun parseParams(event: BuzzEvents.OneClickShare, helper: EventParamHelper): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "one_click_share_position", "position", "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "error_code", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * Uses the single-name form of putParam for login_from and login_type, unlike the profile-edit
 * overloads above.
 */
fun parseParams(event: BuzzEvents.LoginAgeRequestShow, helper: EventParamHelper): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "login_from", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "login_type", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.ContactsPermissionResult, helper: EventParamHelper): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "position", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * Each key is added only when the helper's getString returns non-null, so a missing key is omitted
 * rather than defaulted. For example, with poi_id set and location absent, only poi_id is added.
 */
fun putLocationParams(helper: EventParamHelper, map: MutableMap<String, Any>) {
    if (helper.getString("poi_id") != null) {
        EventMapHelper.putParam(helper, map, "poi_id", defaultValue = "")
    }
    if (helper.getString("location") != null) {
        EventMapHelper.putParam(helper, map, "location", defaultValue = "")
    }
}

/**
 * Always writes is_self_homepage, with the Int fallback -2048 rather than -1024L. It runs on every
 * path that goes through the category, view, feed-item, follow or profile builders.
 */
fun putSelfHomepageParams(helper: EventParamHelper, map: MutableMap<String, Any>) {
    EventMapHelper.putParam(helper, map, "is_self_homepage", defaultValue = -2048)
}

fun parseParams(event: BuzzEvents.WApkShareResult, helper: EventParamHelper): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putApkParams(map, helper)
    combineMapV3(map)
}

/**
 * Writes apk_source, is_download, article_class and pic_cnt; is_download takes the string fallback
 * rather than a number.
 */
private fun putApkParams(map: MutableMap<String, Any>, helper: EventParamHelper) {
    EventMapHelper.putParam(helper, map, "apk_source", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "is_download", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "article_class", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "pic_cnt", defaultValue = 0)
}

/**
 * Builds only the share-result keys and does not send; reportRtShareResult builds the same map and
 * also sends it.
 */
fun parseParams(event: BuzzEvents.PrepareLandingShare,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    putShareResultParams(helper, map)
    combineMapV3(map)
}

/**
 * Adds load_duration, err_msg, url and position; RequestGifDownloadUrl below builds the same map
 * without load_duration and err_msg.
 */
fun parseParams(event: BuzzEvents.RequestGifDownloadUrlResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "load_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "err_msg", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "url", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "position", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.RequestGifDownloadUrl,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "url", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "position", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * group_id takes the string fallback here, whereas putFeedItemParams, putProfileParams and
 * TopicClick give it -1024L.
 */
fun parseParams(event: BuzzEvents.GifDownloadResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "load_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "err_msg", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "uri", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "group_id", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * Uses the same result-key set as RequestVideoDownloadUrlResult and WaterMarkResult:
 * load_duration, type, err_msg and result.
 */
fun parseParams(event: BuzzEvents.VideoDownloadResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "load_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "err_msg", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.VideoDownload,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "type", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.RequestVideoDownloadUrl,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "type", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.RequestVideoDownloadUrlResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "load_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "err_msg", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.WaterMarkStart,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "type", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.WaterMarkResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "load_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "err_msg", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * RdBuzzArticleShareStatistics below builds this exact key set as well.
 */
fun parseParams(event: BuzzEvents.RequestShortUrlResult,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "load_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "err_msg", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "load_from", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

fun parseParams(event: BuzzEvents.RdBuzzArticleShareStatistics,
    helper: EventParamHelper
): Unit = event.run {
    val map = LinkedHashMap<String, Any>()
    EventMapHelper.putParam(helper, map, "load_duration", defaultValue = -1024L)
    EventMapHelper.putParam(helper, map, "err_msg", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "result", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "load_from", defaultValue = "BLAME_JOHNDOE")
    combineMapV3(map)
}

/**
 * The last two keys are set directly on the map, bypassing the helper. is_refactor_share is always
 * 0. use_refactor_share reads BuzzSPModel's share config on each call: 1 when enableRefactorShare
 * is true, otherwise 0.
 */
private fun putShareResultParams(helper: EventParamHelper, map: MutableMap<String, Any>) {
    EventMapHelper.putParam(helper, map, "apk_source", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "actual_share_content_type", defaultValue = "BLAME_JOHNDOE")
    EventMapHelper.putParam(helper, map, "share_trace", defaultValue = "BLAME_JOHNDOE")
    map["is_refactor_share"] = 0
    map["use_refactor_share"] = if (BuzzSPModel.shareTestConfig.value.enableRefactorShare) 1 else 0
}

/**
 * Does nothing unless the event's tagName is exactly "rt_share_to_platform_result". The map must
 * be combined into the event before send, or the sent event lacks these keys.
 */
fun reportRtShareResult(event: StatisticEvent2,
    context: Context,
    helper: EventParamHelper
): Unit = event.run {
    if ("rt_share_to_platform_result" != tagName) {
        return
    }
    val map = LinkedHashMap<String, Any>()
    putShareResultParams(helper, map)
    combineMapV3(map)
    send(context)
}
}

/**
 * A second name for the same singleton, so members can be reached through either name.
 */
typealias ArticleStatsHelper = EventParamsBuilder
