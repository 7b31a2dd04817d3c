/*
 * List entry wrapping a single comment; toString uses a prefixed label.
 */
package com.ss.android.commentcore.list.model

import com.ss.android.application.article.comment.Comment

data class CommentItem2(override val comment: Comment) : CommentListItem() {

    override fun toString(): String = "CommentListCommentItem(comment=$comment)"
}
