package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns a comment of one model into the other (the list model Comment and the older CommentItem),
 * and keeps the comment lists of the responses in step when a comment is removed, replied to or
 * changed. Comments are matched by id.
 */
object CommentContentBuilder {

    /** The same comment as the list model holds it. */
    @JvmStatic
    fun build(item: CommentItem): Comment = Comment(item)

    @JvmStatic
    fun convert(item: CommentItem): Comment = build(item)

    @JvmStatic
    fun toCommentModel(item: CommentItem): Comment = build(item)

    /** The same comment as the older CommentItem model holds it. */
    @JvmStatic
    fun build(comment: Comment): CommentItem = CommentItem().apply {
        mId = comment.mCommentId
        mUserId = comment.mUserId
        mUserName = comment.mUserName
        mAvatar = comment.mAvatarUrl
        mContent = comment.mText
        mUserAuthInfo = comment.mUserAuthInfo
        mAuthorTag = comment.mAuthorTag
        mPublishTime = comment.mCreateTime
        mDiggCount = comment.mDiggCount.toInt()
        mReplyId = comment.mReplyTo
        mBuryCount = comment.mBuryCount
        mCommentCount = comment.mReplyCount
        mUserDigg = comment.mUserDigg
        mUserBury = comment.mUserBury
        isCrawled = comment.mIsCrawled
        mImageList = comment.mImageList
        mGroupId = comment.mGroupId
        mAggrType = comment.mAggrType
        mRichContents = comment.mRichContent
        mItemId = comment.mItemId
        mUserProfileUrl = comment.mUserProfileUrl
        canDeleteComment = comment.mCanDelete != 0
    }

    @JvmStatic
    fun convert(comment: Comment): CommentItem = build(comment)

    @JvmStatic
    fun toCommentItem(comment: Comment): CommentItem = build(comment)

    /**
     * The comment as the server JSON that CommentItem.readFromJson reads (the digg and bury flags
     * as 0/1); null when it can't be written.
     */
    @JvmStatic
    fun toComment(item: CommentItem): JSONObject? = try {
        JSONObject()
            .put("id", item.mId).put("group_id", item.mGroupId).put("item_id", item.mItemId)
            .put("aggr_type", item.mAggrType).put("create_time", item.mPublishTime)
            .put("user_id", item.mUserId).put("user_name", item.mUserName)
            .put("user_profile_image_url", item.mAvatar).put("user_profile_url", item.mUserProfileUrl)
            .put("user_verified", item.mUserVerified).put("user_auth_info", item.mUserAuthInfo)
            .put("platform", item.mPlatform).put("text", item.mContent ?: "")
            .put("reply_count", item.mCommentCount).put("digg_count", item.mDiggCount)
            .put("anonymous_digg_count", item.mAnonymousDiggCount).put("bury_count", item.mBuryCount)
            .put("user_digg", if (item.mUserDigg) 1 else 0).put("user_bury", if (item.mUserBury) 1 else 0)
            .put("reply_to_comment_id", item.mReplyId).put("reply_index", item.mReplyIndex)
            .put("is_crawled", item.isCrawled).put("status", item.mStatus).put("author_tag", item.mAuthorTag)
            .apply {
                item.mImageList?.let { put("image_list", JSONArray(GsonProvider.getGson().toJson(it))) }
                item.mRichContents?.let { put("rich_contents", JSONArray(GsonProvider.getGson().toJson(it))) }
            }
    } catch (e: JSONException) {
        ErrorReporter.logError(e)
        null
    }

    /** Reads server JSON; a malformed object is reported and leaves the fields read so far. */
    @JvmStatic
    fun toCommentItem(json: JSONObject): CommentItem = CommentItem().apply {
        try {
            readFromJson(json)
        } catch (e: JSONException) {
            ErrorReporter.logError(e)
        }
    }

    /** Removes every entry with the comment's id; returns how many went. */
    @JvmStatic
    fun removeComment(list: MutableList<Comment>, comment: Comment): Int {
        val before = list.size
        list.removeAll { it.mCommentId == comment.mCommentId }
        return before - list.size
    }

    @JvmStatic
    fun removeItem(list: MutableList<Comment>, comment: Comment): Boolean = removeComment(list, comment) > 0

    /**
     * Puts a reply right after the comment that it answers; false when that comment isn't in the
     * list.
     */
    @JvmStatic
    fun insertReply(list: MutableList<Comment>, reply: Comment): Boolean {
        val index = list.indexOfFirst { it.mCommentId == reply.mReplyTo }
        if (index < 0) {
            return false
        }
        list.add(index + 1, reply)
        return true
    }

    /** Replaces the entry with the comment's id when it differs; true when something changed. */
    @JvmStatic
    fun replaceComment(list: MutableList<Comment>, comment: Comment): Boolean {
        val index = list.indexOfFirst { it.mCommentId == comment.mCommentId }
        if (index < 0 || list[index] == comment) {
            return false
        }
        list[index] = comment
        return true
    }

    /** Takes out the stale copy with the comment's id and puts comment in its place; true when there was one. */
    @JvmStatic
    fun removeAndCheck(list: MutableList<Comment>, comment: Comment): Boolean {
        val index = list.indexOfFirst { it.mCommentId == comment.mCommentId }
        if (index < 0) {
            return false
        }
        list.removeAt(index)
        list.add(index, comment)
        return true
    }

    /** The row of a comment; null for a repeat of an id that came earlier in the list. */
    @JvmStatic
    fun buildItem(comment: Comment, list: List<Comment>): CommentListItem2? {
        val first = list.firstOrNull { it.mCommentId == comment.mCommentId }
        return if (first == null || first === comment) CommentItem2(comment) else null
    }
}
