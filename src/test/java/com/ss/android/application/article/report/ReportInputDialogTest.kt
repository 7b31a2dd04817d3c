/*
 * Each test gets the dialog from CommentTooLongDialogFactory with a Recorder and a character
 * limit, then shows it with starting text. Publishing is observed through the Recorder's submitted
 * field, which only onReportSubmit sets. After the click, the main looper is advanced by 300 ms
 * before the submitted text and the dismiss are checked.
 */
package com.ss.android.application.article.report

import android.app.Activity
import android.widget.EditText
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.detailcallback.CommentTooLongDialogFactory
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The free-text step of a report. The registered CommentTooLongDialogFactory gives the
 * report input dialog; its publish button hands the typed reason back, unless it is over the limit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReportInputDialogTest {

    /**
     * onReportInput is left empty, so only the text passed to onReportSubmit is recorded.
     */
    private class Recorder : ReportCallback {
        var submitted: String? = null
        override fun onReportInput(input: String, shouldClose: Boolean) {}
        override fun onReportSubmit(input: String) { submitted = input }
    }

    private fun open(text: String, limit: Int, recorder: Recorder): ReportInputDialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = ServiceManager.getService(CommentTooLongDialogFactory::class.java)
            .createCommentTooLongDialog(activity, recorder, "Too long", limit) as ReportInputDialog
        dialog.showWithText(text)
        return dialog
    }

    @Test
    fun publishHandsBackTheTrimmedReason() {
        val recorder = Recorder()
        // The starting text ends in two spaces, which must not come back in the submitted reason.
        val dialog = open("spam link  ", 100, recorder)

        assertTrue(dialog.findViewById<android.view.View>(R.id.publish_btn).isEnabled)
        dialog.findViewById<android.view.View>(R.id.publish_btn).performClick()
        // Runs the delayed main-thread work that the publish click queued, so the result and the
        // dismiss can be read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)

        assertEquals("spam link", recorder.submitted)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun blankReasonCannotBePublishedAndTheOverrunIsCounted() {
        val recorder = Recorder()
        val dialog = open("   ", 5, recorder)
        val publish = dialog.findViewById<android.view.View>(R.id.publish_btn)
        // Text made only of spaces counts as blank, so publish stays disabled.
        assertFalse(publish.isEnabled)

        dialog.findViewById<EditText>(R.id.ss_share_text).setText("0123456789")

        assertTrue(publish.isEnabled)
        // The counter shows the limit minus the length: 5 - 10 = -5. Publish stays enabled even
        // over the limit.
        assertEquals("-5", dialog.findViewById<android.widget.TextView>(R.id.ss_limit_text).text.toString())
        // Publish is never pressed here, so the over-limit text is only counted and never handed
        // back.
        assertNull(recorder.submitted)
    }
}
