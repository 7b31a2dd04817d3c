/*
 * Declares what a comment list asks of the screen that holds it: the activity and page, a sink for
 * new list items, hooks to update or write comments, and the event parameters used in reporting.
 */
package com.ss.android.application.commentbusiness.comment.list

import android.app.Activity
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.helper.EventParamHelper

interface CommentListHost {
    fun getHostActivity(): Activity?
    fun getPage(): BaseFragment
    fun updateComment(comment: Comment, isList: Boolean)
    fun onWriteComment(position: String, comment: Comment?)
    fun bindData(data: Collection<CommentListItem2>, insertIndex: Int = -1)
    fun getEventParamHelper6(): EventParamHelper
    fun getEventSource(): String
}
