/*
 * Drives the profile_info link through the ExternalLinkHandler service against a bare activity,
 * then works with the dialog found through ShadowDialog.getLatestDialog. The callback records only
 * onResult, so a null result shows the dialog has not reported anything yet. Confirm is pressed
 * first with nothing chosen, to check both hints. Then a gender and a year are set, and both hints
 * must hide without pressing confirm again.
 */
package com.ss.android.application.article.profileinfo

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.RadioButton
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.link.ExternalLinkHandler
import com.ss.android.application.app.link.NavigationCallback
import com.ss.android.application.article.profileinfo.picker.YearPickerItem
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.pickerview.PickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The profile-info link opens the gender and birth-year dialog; it goes on only once both are
 * chosen, and says which one is missing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfileInfoUriHandlerTest {

    @Test
    fun profileLinkOpensTheDialogWhichNeedsGenderAndYear() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: Boolean? = null
        val callback = object : NavigationCallback {
            override fun onResult(success: Boolean) { result = success }
            override fun onDismiss() {}
            override fun onSkip() {}
        }

        val handled = ServiceManager.getService(ExternalLinkHandler::class.java)
            .handleLink(activity, Uri.parse("sslocal://profile_info"), callback, null)

        // handleLink returning true means the link was taken by this handler rather than passed
        // on.
        assertTrue(handled)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val genderHint = dialog.findViewById<View>(R.id.genderNoSelectTv)
        val yearHint = dialog.findViewById<View>(R.id.ageNoSelectTv)

        dialog.findViewById<View>(R.id.genderChooseConfirmTv).performClick()
        assertEquals(View.VISIBLE, genderHint.visibility)
        assertEquals(View.VISIBLE, yearHint.visibility)
        assertTrue(dialog.isShowing)
        // No onResult yet: the failed confirm neither closes the dialog nor reports a result.
        assertNull(result)

        dialog.findViewById<RadioButton>(R.id.genderChooseFemaleTv).isChecked = true
        val picker = dialog.findViewById<PickerView>(R.id.genderChooseBornYearPickerView)
        // Positions 0 to 84 hold 1900 to 1984 and position 85 is the placeholder. Position 86 is
        // 1985, so position 90 is 1989.
        picker.setSelectedItemPosition(90) // 1989: 1900..1984, the placeholder, then 1985..
        assertEquals(View.GONE, genderHint.visibility)
        assertEquals(View.GONE, yearHint.visibility)
        // A null selection falls back to 0, which fails the comparison instead of throwing.
        assertEquals(1989, picker.getSelectedItem(YearPickerItem::class.java)?.getYear() ?: 0)
    }
}
