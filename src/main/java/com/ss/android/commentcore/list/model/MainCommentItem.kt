/*
 * Top list entry for the host comment, with optional like users and a linked article; the detail
 * model's placeholder list builds it from the comment alone.
 */
package com.ss.android.commentcore.list.model

import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.detail.CommentDetailResp

data class MainCommentItem(
    override val comment: Comment,
    val likeUsers: MutableList<CommentDetailResp.DiggUser> = mutableListOf(),
    val link: CommentDetailResp.Article? = null
) : CommentListItem() {

    override fun toString(): String =
        "CommentListMainCommentItem(comment=$comment, likeUsers=$likeUsers, link=$link)"
}
