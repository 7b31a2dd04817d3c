/*
 * Each call builds a new FeedbackThread from the handler, the fragment's context and the params,
 * executes it, and keeps only the most recent one.
 */
package com.ss.android.buzz.feedback

import androidx.fragment.app.Fragment
import com.ss.android.application.app.feedback.FeedbackParams
import com.ss.android.application.app.feedback.FeedbackThread
import com.ss.android.framework.handler.MessageHandler2

class FeedbackLauncher(private val fragment: Fragment, private val handler: MessageHandler2) {

    private var feedbackDialog: FeedbackThread? = null

    fun showFeedbackDialog(params: FeedbackParams) {
        val feedbackDialog = FeedbackThread(
            handler,
            fragment.context,
            params
        )
        feedbackDialog.execute()
        this.feedbackDialog = feedbackDialog
    }
}
