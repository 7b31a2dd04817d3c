/*
 * Opens the profile-name editor fresh for each test and drives it through its views. A
 * 30-character name is cut to 25 with a tip toast, and a typed name survives onAvatarChanged. The
 * close button finishes the screen. Saving with no active network must end in an edit_name event
 * containing "fail" in the AppLog log tag.
 */
package com.ss.android.application.social

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Editing the profile name: a name is capped at 25 characters (with a toast), the close button
 * leaves the screen, and a saved name's result is reported (edit_name).
 */
@RunWith(RobolectricTestRunner::class)
class TopBuzzAccountModifyLiteActivityTest {

    private fun open(): TopBuzzAccountModifyLiteActivity =
        Robolectric.buildActivity(TopBuzzAccountModifyLiteActivity::class.java).setup().get()

    @Test
    fun aNameLongerThan25CharactersIsCutWithATip() {
        val activity = open()
        val name = activity.findViewById<EditText>(R.id.modify_proxy_activity_edit_name)
        // Setting the text runs the field's input rules, so 30 characters come back as 25.
        name.setText("a".repeat(30))
        assertEquals("a".repeat(25), name.text.toString())
        assertEquals(activity.getString(R.string.account_length_name_input_too_more_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTypedNameStaysWhenANewAvatarIsPicked() {
        val activity = open()
        val name = activity.findViewById<EditText>(R.id.modify_proxy_activity_edit_name)
        name.setText("New name")
        // Called directly, as if a new avatar had been chosen; the typed name must not be reset.
        activity.onAvatarChanged()
        assertEquals("New name", name.text.toString())
    }

    @Test
    fun theCloseButtonLeavesTheScreen() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.modify_proxy_activity_close).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNameSavedOfflineIsReportedAsFailed() {
        val activity = open()
        // A null active network makes the device look offline for the save.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        activity.findViewById<EditText>(R.id.modify_proxy_activity_edit_name).setText("New name")
        activity.findViewById<View>(R.id.modify_proxy_activity_save).performClick()

        // Matches an AppLog line that starts with "event edit_name" and also contains "fail".
        fun reported() = ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event edit_name") && "fail" in it.msg }
        // The report can come after the click returns. So the test polls for up to 5 seconds,
        // idling the main looper and sleeping 20 ms each round.
        val deadline = System.currentTimeMillis() + 5_000
        while (!reported() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // The whole AppLog output is the failure message when no report came.
        assertTrue(ShadowLog.getLogsForTag("AppLog").toString(), reported())
    }
}
