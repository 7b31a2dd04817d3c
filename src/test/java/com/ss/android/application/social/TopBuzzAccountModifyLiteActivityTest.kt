package com.ss.android.application.social

import android.widget.EditText
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Editing the profile name: a name is capped at 25 characters (with a toast), and the close button
 * leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class TopBuzzAccountModifyLiteActivityTest {

    private fun open(): TopBuzzAccountModifyLiteActivity =
        Robolectric.buildActivity(TopBuzzAccountModifyLiteActivity::class.java).setup().get()

    @Test
    fun aNameLongerThan25CharactersIsCutWithATip() {
        val activity = open()
        val name = activity.findViewById<EditText>(R.id.modify_proxy_activity_edit_name)
        name.setText("a".repeat(30))
        assertEquals("a".repeat(25), name.text.toString())
        assertEquals(activity.getString(R.string.account_length_name_input_too_more_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCloseButtonLeavesTheScreen() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.modify_proxy_activity_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
