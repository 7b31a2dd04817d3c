/*
 * Builds a new CommentItem or TopComment from a Comment by copying fields one at a time, and the
 * Comment itself is left as it is. toSimpleComment returns exactly what toCommentItem returns. The
 * CommentItem keeps null values as they come. The TopComment turns a null name, avatar url or text
 * into an empty string, and turns the digg and bury flags into 1 or 0.
 */
package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.buzz.TopComment

/**
 * Turns a comment of the comment lists (as the added/updated comment events carry it) into the
 * older models that the detail pages (CommentItem) and the feed's top comment (TopComment) hold.
 */
object CommentConverter {

    /**
     * CommentItem fields with no match here, such as mUserVerified, mPlatform, mReplyIndex and
     * mStatus, keep the values a fresh CommentItem starts with.
     */
    @JvmStatic
    fun toCommentItem(comment: Comment): CommentItem = CommentItem().apply {
        mId = comment.mCommentId
        mGroupId = comment.mGroupId
        mItemId = comment.mItemId
        mAggrType = comment.mAggrType
        mUserId = comment.mUserId
        mUserName = comment.mUserName
        mAvatar = comment.mAvatarUrl
        isCrawled = comment.mIsCrawled
        mUserAuthInfo = comment.mUserAuthInfo
        mUserProfileUrl = comment.mUserProfileUrl
        mPublishTime = comment.mCreateTime
        mDiggCount = comment.mDiggCount.toInt()
        mBuryCount = comment.mBuryCount
        mUserDigg = comment.mUserDigg
        mUserBury = comment.mUserBury
        mContent = comment.mText
        mImageList = comment.mImageList
        mRichContents = comment.mRichContent
        mCommentCount = comment.mReplyCount
        mReplyId = comment.mReplyTo
        mAuthorTag = comment.mAuthorTag
        // Any nonzero mCanDelete, 1 or -1 alike, allows deleting; only 0 forbids it.
        canDeleteComment = comment.mCanDelete != 0
    }

    /** The feed keeps its top comments as CommentItems too. */
    @JvmStatic
    fun toSimpleComment(comment: Comment): CommentItem = toCommentItem(comment)

    /**
     * mUserAuthInfo goes into mCommentAuthorVeriry, while mItemId, mAggrType and mRichContent are
     * not carried over.
     */
    @JvmStatic
    fun toTopComment(comment: Comment): TopComment = TopComment(
        createTime = comment.mCreateTime,
        userName = comment.mUserName ?: "",
        replyCount = comment.mReplyCount,
        userDigg = if (comment.mUserDigg) 1 else 0,
        replyToCommentId = comment.mReplyTo,
        userProfileImageUrl = comment.mAvatarUrl ?: "",
        buryCount = comment.mBuryCount,
        diggCount = comment.mDiggCount.toInt(),
        groupId = comment.mGroupId,
        userId = comment.mUserId,
        userBury = if (comment.mUserBury) 1 else 0,
        id = comment.mCommentId,
        text = comment.mText ?: "",
        mCommentAuthorVeriry = comment.mUserAuthInfo,
        imageList = comment.mImageList
    )
}
