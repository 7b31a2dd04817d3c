/*
 * Base for comment statistic events: report builds a parameter map from the shared
 * EventParamHelper and the optional comment, drops the write position, passes the map to
 * combineMapV3 and sends the event itself through StatisticSender. Subclasses set the tag name and
 * may extend or replace fillEventParams. The helper is shared state that fillEventParams also
 * writes to, as with is_followed.
 */
package com.ss.android.commentcore

import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.comment.Comment
import com.ss.android.buzz.feed.component.follow.FollowStateHelper
import com.ss.android.buzz.util.CallbackRegistry
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.putBaseParams
import com.ss.android.framework.statistic.helper.putCommonParams
import com.ss.android.framework.statistic.helper.putExtraParams
import com.ss.android.framework.statistic.helper.putPositionParams
import com.ss.android.framework.statistic.helper.putSourceParams
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

abstract class CommentEvent(@Transient val comment : Comment? , @Transient val eventHelper: EventParamHelper) : StatisticEvent2() {

    /**
     * Order matters: removeWritePosition runs after fillEventParams, so a "position" put by any
     * override is dropped before combineMapV3.
     */
    fun report() {
        val map = mutableMapOf<String, Any>()
        fillEventParams(map)
        removeWritePosition(map)
        combineMapV3(map)
        StatisticSender.send(BaseApplication.getInstance(), this)
    }

    /** The callers' name for [report]. */
    fun send() = report()

    open protected fun fillEventParams(map: MutableMap<String, Any>) {
        eventHelper.getString("group_id")?.let { groupId ->
            try {
                // A non-numeric group_id makes toLong throw; the catch swallows it and is_followed
                // is simply not set. The flag goes into the helper, not into the map.
                CallbackRegistry.getById(groupId.toLong())?.let { buzzItem ->
                    buzzItem.user?.authorId?.let { authorId ->
                        //当前用户是否关注
                        eventHelper.putIntParam(
                            "is_followed",
                            if (FollowStateHelper.FollowTracker.isFollowed(authorId) == true) 1 else 0
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }

        //正常公共字段
        eventHelper.putBaseParams(map)
        eventHelper.putCommonParams(map)
        eventHelper.putExtraParams(map)
        //新增公共字段
        eventHelper.putSourceParams(map)
        eventHelper.putPositionParams(map)

        // A missing topic_id becomes "0" and a missing comment_view_position becomes an empty
        // string, so these keys are always present.
        map.put("topic_id", eventHelper.getParamOrDefault("topic_id", "0"))
        map.put("comment_position", eventHelper.getParamOrDefault("comment_view_position", ""))
        map.put("position", eventHelper.getParam("comment_write_position")?.toString() ?: "")
        eventHelper.getParam("poi_id")?.let {
            map.put("poi_id", it)
        }
        eventHelper.getParam("location")?.let {
            map.put("location", it)
        }

        eventHelper.getParam("source_category_name")?.let {
            map.put("source_category_name", it)
        }

        // A player is created from the PlayerProvider service on every fill, only to read its
        // full-screen flag.
        val player = ServiceManager.getService(PlayerProvider::class.java).createPlayer()
        map.put("is_fullscreen", if(player.isFullScreen()) 1 else 0)

        //评论本身
        comment?.let {
            map.put("comment_id", it.getId().toString())
            map.put("to_comment_id", it.getToCommentId().toString())
            map.put("root_comment_id", it.getRootCommentId().toString())
            // Root comments report level 0 and comment_type "comment"; replies report level 1 and
            // "comment_reply", unless the helper already carries a comment_type.
            map.put("level", if(it.isRootComment()) 0 else 1)
            if (!eventHelper.hasParam("comment_type")) {
                map.put("comment_type", if(it.isRootComment()) "comment" else "comment_reply")
            }else {
                map.put("comment_type", eventHelper.getParam("comment_type") ?: "")
            }
            map.put("is_hot_comment", if (it.isHot()) 1 else 0)
            map.put("is_crawled", it.isCrawled())

            // image_type combines the emoji and image flags: emoji plus images gives
            // "emoji,local_img", images only "local_img", emoji only "emoji", and neither an empty
            // string.
            var imgType = if (it.hasEmoji()) "emoji" else ""
            if (it.getImages()?.isNotEmpty() == true) {
                val images = it.getImages()
                val image = images!![0]

                map.put("with_media", 1)
                // Only the first image decides the media type, so a GIF followed by still images
                // reports "gif".
                map.put("with_media_type",
                    if (image.isGif) "gif"
                    else "local_img")
                imgType += if (it.hasEmoji()) ",local_img" else "local_img"
            }else{
                map.put("with_media", 0)
            }
            map.put("image_type", imgType)
        }
    }

    private fun removeWritePosition(map: MutableMap<String, Any>) {
        map.remove("position")
    }
}
