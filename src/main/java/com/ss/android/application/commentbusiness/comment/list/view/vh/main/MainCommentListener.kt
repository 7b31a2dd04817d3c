package com.ss.android.application.commentbusiness.comment.list.view.vh.main

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder
import com.ss.android.commentcore.list.detail.CommentDetailResp

/**
 * What the main comment at the head of a comment's detail page asks of its list, besides what a
 * comment row asks.
 */
interface MainCommentListener : CommentBaseViewHolder.CommentItemListener {
    /** The main comment was bound together with the article that it links to. */
    fun onCommentBound(comment: Comment, article: CommentDetailResp.Article)
    /** The row of users who liked the comment was tapped: shows them all. */
    fun onCommentRecommend(comment: Comment)
}
