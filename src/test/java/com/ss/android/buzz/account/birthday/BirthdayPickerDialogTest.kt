/*
 * The picker is shown as a DialogFragment on a plain FragmentActivity, and its Set button is
 * clicked without any date being changed. The callback's string is then compared with today's date
 * moved 13 years back.
 */
package com.ss.android.buzz.account.birthday

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The age gate's birthday picker (sign-in, under the age gate) opens on the latest birthday it allows,
 * the day 13 years ago, and hands that date back on Set.
 */
@RunWith(RobolectricTestRunner::class)
class BirthdayPickerDialogTest {

    @Test
    fun setHandsBackTheLatestAllowedBirthday() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: String? = null
        val dialog = BirthdayPickerDialog()
        // The callback is set before showing, so the Set click has somewhere to report.
        dialog.setCallback(object : BirthdayPickerDialog.DateCallback {
            override fun onDateSelected(date: String) {
                picked = date
            }

            override fun onCancel() {}
        })
        dialog.show(activity.supportFragmentManager, "birthday")
        // Idling runs the pending fragment transaction, so requireView() below finds a view.
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<View>(R.id.btn_set).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val today = Calendar.getInstance()
        // Calendar months count from 0, hence the +1. Month and day are zero-padded to two digits,
        // so month index 2 becomes "03".
        val expected = String.format(
            "%d-%02d-%02d", today.get(Calendar.YEAR) - 13, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)
        )
        assertEquals(expected, picked)
    }
}
