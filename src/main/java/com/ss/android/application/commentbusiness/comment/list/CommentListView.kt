/*
 * Contract for the object that runs a comment list: attachHost binds it to a host, a data model,
 * event parameters, a display type and a filter, and it then takes refresh, update, delete and
 * click calls and answers whether a comment may be deleted or replied to.
 */
package com.ss.android.application.commentbusiness.comment.list

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.commentcore.list.CommentModel
import com.ss.android.framework.statistic.helper.EventParamHelper

interface CommentListView {
    /**
     * CommentDetailFragmentBase calls this when its view is created and pairs it with release when
     * that view is destroyed.
     */
    fun attachHost(
        host: CommentListHost, model: CommentModel, eventParamHelper: EventParamHelper,
        commentListDisplayType: CommentListDisplayType, dataFilterType: DataFilterType
    )

    fun setRefreshing(refresh: Boolean)
    fun showComment(comment: Comment)
    fun refresh()
    fun clearList()
    fun onCommentUpdated(comment: Comment)
    fun onCommentDeleted(commentId: Long)
    fun showDeleteDialog(comment: Comment, showReportDeleteDialogType: CommentDeleteDialogType)
    fun canDelete(comment: Comment): Boolean
    fun isReplyable(comment: Comment): Boolean
    fun onCommentDetailEntryClick(comment: Comment, needDispatch: Boolean = false)
    fun onWriteCommentEntryClick(position: String, comment: Comment? = null)
    fun release()
}
