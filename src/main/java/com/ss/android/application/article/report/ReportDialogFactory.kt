/*
 * Implements the comment-too-long dialog factory by building a ReportInputDialog from the
 * activity, callback, tips text and dismiss time, so callers see only the interface.
 */
package com.ss.android.application.article.report

import android.app.Activity
import android.app.Dialog
import com.ss.android.application.detailcallback.CommentTooLongDialogFactory

class ReportDialogFactory : CommentTooLongDialogFactory {

    override fun createCommentTooLongDialog(activity: Activity, cb: ReportCallback, commentTooLongTips: String, dismissTime: Int): Dialog {
        return ReportInputDialog(activity, cb, commentTooLongTips, dismissTime)
    }

}
