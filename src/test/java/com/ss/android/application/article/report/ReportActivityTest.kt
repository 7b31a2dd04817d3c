/*
 * open() seeds AppData with two reasons: Spam with type 1 and Other with type 0. It then starts
 * ReportActivity from a host activity and builds the intent that was started into the activity
 * under test. The reason rows are read as the children of the ti layout. Each row's tag holds its
 * type, which is how the test tells Other apart from the other reasons. The second test skips the
 * seeding and passes an ItemIdInfo of zeros.
 */
package com.ss.android.application.article.report

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.ItemIdInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The report screen of an article: it lists the report reasons of the server settings; a reason other than "Other" enables submit at
 * once, while "Other" (type 0) shows the text box and enables submit only once some text is written.
 */
@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    private fun open(): ReportActivity {
        // the article's report reasons as the server settings give them
        AppData.getInstance().applyServerOptions(null,
            listOf(mapOf("text" to "Spam", "type" to 1), mapOf("text" to "Other", "type" to 0)), null, null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReportActivity.start(host, ItemIdInfo(41L, 42L, 0))
        // Uses the intent that ReportActivity.start recorded on the host, so the activity reads
        // the extras that start put on it.
        return Robolectric.buildActivity(ReportActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun reasons(activity: ReportActivity): List<View> {
        val list = activity.findViewById<LinearLayout>(R.id.ti)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun aReasonEnablesSubmitAndOtherNeedsText() {
        val activity = open()
        val submit = activity.findViewById<TextView>(R.id.right_text)
        val text = activity.findViewById<EditText>(R.id.gu)
        val rows = reasons(activity)
        assertFalse(activity.isFinishing)
        // The tags follow the option order: Spam's type 1, then Other's type 0.
        assertEquals(listOf(1, 0), rows.map { it.tag })
        // No reason is picked yet, so submit starts disabled.
        assertFalse(submit.isEnabled)

        rows.first { it.tag != 0 }.performClick()
        assertTrue(submit.isEnabled)
        assertEquals(View.GONE, text.visibility)

        rows.first { it.tag == 0 }.performClick()
        assertEquals(View.VISIBLE, text.visibility)
        // Switching to Other disables submit again until text is typed, even though a reason was
        // picked before.
        assertFalse(submit.isEnabled)
        text.setText("copied from another site")
        assertTrue(submit.isEnabled)
    }

    @Test
    fun aReportWithoutItsArticleClosesAtOnce() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReportActivity.start(host, ItemIdInfo(0L, 0L, 0))
        val activity = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Zero ids count as no article, so the activity is already finishing after setup.
        assertTrue(activity.isFinishing)
    }
}
