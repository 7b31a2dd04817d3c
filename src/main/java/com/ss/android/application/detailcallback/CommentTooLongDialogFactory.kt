/*
 * Creates the dialog for a comment that is too long, given the activity, a report callback, the
 * tip text and the length limit. The result may be null.
 */
package com.ss.android.application.detailcallback

import android.app.Activity
import android.app.Dialog
import com.ss.android.application.article.report.ReportCallback

interface CommentTooLongDialogFactory {
    /**
     * 描述：评论过长 Dialog
     */
    fun createCommentTooLongDialog(
        activity: Activity,
        cb: ReportCallback,
        commentTooLongTips: String,
        maxCommentLength: Int
    ): Dialog?

    /**
     * 描述：默认实现，不创建 Dialog
     */
    class DefaultCommentTooLongDialogFactory : CommentTooLongDialogFactory {
        override fun createCommentTooLongDialog(
            activity: Activity,
            cb: ReportCallback,
            commentTooLongTips: String,
            maxCommentLength: Int
        ): Dialog? {
            // Returns null without using its arguments, so every caller must handle a missing
            // dialog.
            return null
        }
    }
}
