/*
 * One reply row, with the comment it answers, its position flags within the reply group, and
 * whether and how many further replies are not shown.
 */
package com.ss.android.commentcore.list.model

import com.ss.android.application.article.comment.Comment

data class ReplyItem(
    override val comment: Comment,
    val replyTo: Comment,
    val isFirstReply: Boolean,
    val isLastReply: Boolean,
    val hasMoreReply: Boolean,
    val notShownReply: Int
) : CommentListItem() {

    override fun toString(): String =
        "CommentListReplyItem(comment=$comment, replyTo=$replyTo, isFirstReply=$isFirstReply, isLastReply=$isLastReply, hasMoreReply=$hasMoreReply, notShownReply=$notShownReply)"
}
