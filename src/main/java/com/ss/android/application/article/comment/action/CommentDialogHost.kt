/*
 * Lists what a comment dialog's owner supplies: dismissal, shown and hidden callbacks, its
 * activity and the event-parameter helper.
 */
package com.ss.android.application.article.comment.action

import android.app.Activity
import com.ss.android.framework.statistic.helper.EventParamHelper

interface CommentDialogHost {
    fun dismiss()
    fun onShown()
    fun onHidden()
    fun getActivity(): Activity
    fun getStatisticsHelper(): EventParamHelper
}
