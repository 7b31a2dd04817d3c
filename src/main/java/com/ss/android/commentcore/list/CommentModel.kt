/*
 * Contract for a comment data source: loadComments fetches a page asynchronously, and the delete,
 * hide, digg, bury, pin and unpin actions each return the updated result to render. listItems
 * exposes the current display items, while itemId, aggrType and groupId identify the content the
 * comments belong to.
 */
package com.ss.android.commentcore.list

import android.content.Context
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.model.CommentListItem2
import kotlinx.coroutines.Deferred

interface CommentModel {
    fun loadComments(context: Context, count: Int = 20): Deferred<Pair<CommentBaseResp, Int>>
    val listItems: List<CommentListItem2>
    fun deleteComment(comment: Comment): CommentBaseResp
    fun deleteCommentById(id: Long): CommentBaseResp
    fun hideComment(comment: Comment): CommentBaseResp
    fun diggComment(comment: Comment, digg: Boolean, listener: ResultListener): CommentBaseResp
    fun buryComment(comment: Comment, bury: Boolean, listener: ResultListener): CommentBaseResp
    val itemId: Long
    val aggrType: Int
    val groupId: Long
    fun pinComment(comment: Comment): CommentBaseResp
    fun unpinComment(comment: Comment): CommentBaseResp

    interface ResultListener {
        fun onResult(success: Boolean, e: Exception? = null)
    }

    companion object
}
