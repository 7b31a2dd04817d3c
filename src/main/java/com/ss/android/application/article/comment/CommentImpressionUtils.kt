/*
 * Builds impression records for comments, and also checks hot status and authorship by the
 * logged-in user. getImpressionItem creates one ImpressionItem per CommentItem and caches it in
 * mImprItem. That item's extras are rebuilt from the comment's fields each time they are read.
 */
@file:JvmName("CommentImpressionUtils")

package com.ss.android.application.article.comment

import android.text.TextUtils
import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * commentPosition is written on every call, so the cached item reports the latest position.
 * impr_id, topic_id and comment_click_by are captured only when the item is first built, so values
 * from later helpers are ignored.
 */
fun CommentItem.getImpressionItem(commentPosition: String, helper: EventParamHelper): ImpressionItem {
    mCommentPosition = commentPosition
    val imprId = helper.getParam("impr_id", "")
    var topicId = helper.getParam("topic_id", "0")
    // TextUtils.isEmpty also matches null, so a null or empty topic id becomes an empty string.
    if (TextUtils.isEmpty(topicId)) {
        topicId = ""
    }
    val clickBy = helper.optParam("comment_click_by")
    // The outer check skips locking once the item exists. The check repeated under the lock stops
    // two threads from both building one.
    if (mImprItem == null) {
        synchronized(this) {
            if (mImprItem == null) {
                val finalTopicId = topicId
                mImprItem = object : ImpressionItem {
                    override fun getMinViewabilityDuration(): Long {
                        return 0
                    }

                    override fun getMaxViewabilityDuration(): Long {
                        return 0
                    }

                    override fun getMinViewabilityPercentage(): Float {
                        return 0f
                    }

                    override fun getImpressionType(): Int {
                        return 20
                    }

                    override fun getImpressionId(): String {
                        return mId.toString()
                    }

                    override fun getImpressionExtras(): JSONObject? {
                        try {
                            val itemImpr = JSONObject()
                            itemImpr.put("comment_position", mCommentPosition)
                            // A reply id of 0 marks a top-level comment. For example, 0 gives
                            // comment_type "comment" and no root_comment_id, while 42 gives
                            // "comment_reply" with to_comment_id and root_comment_id both "42".
                            itemImpr.put("comment_type", if (mReplyId == 0L) "comment" else "comment_reply")
                            itemImpr.put("comment_id", mId.toString())
                            itemImpr.put("to_comment_id", mReplyId.toString())
                            if (mReplyId > 0) {
                                itemImpr.put("root_comment_id", mReplyId.toString())
                            }
                            itemImpr.put("is_hot_comment", if (this@getImpressionItem.isGodComment()) 1 else 0)
                            itemImpr.put("is_crawled", isCrawled)
                            itemImpr.put("impr_id", imprId ?: "")
                            itemImpr.put("topic_id", finalTopicId)

                            // Only the first image is inspected. Its isGif picks with_media_type,
                            // and a non-empty list sets with_media to 1. A null or empty list
                            // leaves with_media at 0 and adds no media type.
                            var hasMedia = false
                            mImageList?.let {
                                if (!it.isEmpty()) {
                                    val image = it[0]
                                    itemImpr.put("with_media_type", if (image.isGif) "gif" else "local_img")
                                    hasMedia = image != null
                                }
                            }
                            if (hasMedia) {
                                itemImpr.put("with_media", 1)
                            } else {
                                itemImpr.put("with_media", 0)
                            }
                            itemImpr.put("comment_click_by", clickBy)
                            return itemImpr
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        return null
                    }

                }
            }
        }
    }
    return mImprItem
}

fun CommentItem.isGodComment(): Boolean {
    return mStatus == 5
}

/**
 * A null item or a logged-out session gives false. Otherwise the logged-in user id must equal the
 * comment's author id.
 */
fun isCurrentUserComment(item: CommentItem?): Boolean {
    if (item == null) {
        return false
    }

    val accountData = AccountDataManager.getInstance()
    return accountData.isLogin && accountData.userId == item.mUserId
}
