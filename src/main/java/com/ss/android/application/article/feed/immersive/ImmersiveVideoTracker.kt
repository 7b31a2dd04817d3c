/*
 * Holds the identifiers of the current immersive video and reports a video_next event for it.
 * updateFromArticle refreshes the ids, and a one-shot source tag can be stored and consumed.
 */
package com.ss.android.application.article.feed.immersive

import android.text.TextUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.data.event.TaggedEvent
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender

class ImmersiveVideoTracker(
    private var groupId: Long = -1L,
    private var itemId: Long = -1L,
    private var imprId: String = "-1",
    private var mediaId: Long = -1L
) {
    private var sourceTag: String? = null

    fun setSourceTag(tag: String?) {
        sourceTag = tag
    }

    /**
     * Returns the stored tag once and clears it; when it is empty or unset, it returns "resume".
     * Example: after setSourceTag("x"), the first call returns "x" and the next returns "resume".
     */
    fun consumeSourceTag(): String {
        return if (TextUtils.isEmpty(sourceTag))
            "resume"
        else {
            val value = sourceTag!!
            sourceTag = null
            value
        }
    }

    fun getGroupId() = groupId

    fun getItemId() = itemId

    fun getImprId() = imprId

    fun getMediaId() = mediaId

    fun reportVideoNext(eventParamHelper: EventParamHelper?) {
        // With the default -1 id, nothing is sent until updateFromArticle supplies a positive
        // group id; category_name and view_tab are null without a helper.
        if (groupId > 0) {
            val event = TaggedEvent("video_next")
            event.combineMapV3(
                mapOf(
                    "group_id" to groupId,
                    "item_id" to itemId,
                    "category_name" to eventParamHelper?.getParam("category_name"),
                    "view_tab" to  eventParamHelper?.getParam("view_tab"),
                    "impr_id" to imprId,
                    "media_id" to mediaId
                )
            )
            StatisticSender.sendEvent(event)
        }
    }

    /**
     * A null article leaves all four ids unchanged.
     */
    fun updateFromArticle(article: Article?) {
        article?.let {
            mediaId = it.mMediaId
            groupId = it.mGroupId
            itemId = it.itemId
            imprId = it.imprId
        }
    }
}
