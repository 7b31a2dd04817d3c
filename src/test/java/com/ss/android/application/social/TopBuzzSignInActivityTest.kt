/*
 * Both tests drive the activity through Robolectric's full lifecycle with show_as_dialog set, then
 * check its views: the platform rows' tags and first label, and whether a click on the back view
 * finishes it.
 */
package com.ss.android.application.social

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The sign-in page: one button per login platform of the login settings (by default Facebook,
 * Google and Twitter, in that order), and a close button that leaves the page.
 */
@RunWith(RobolectricTestRunner::class)
class TopBuzzSignInActivityTest {

    /**
     * setup() runs create, start and resume, so the platform rows exist before any view lookup.
     */
    private fun open(): TopBuzzSignInActivity =
        Robolectric.buildActivity(
            TopBuzzSignInActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TopBuzzSignInActivity::class.java)
                .putExtra("show_as_dialog", true)
        ).setup().get()

    @Test
    fun theSignInPageListsTheLoginPlatforms() {
        val activity = open()
        val platforms = activity.findViewById<LinearLayout>(R.id.siginin_vertical_platform_layout)
        // Mapping child indexes to tags checks the order of the rows as well as which rows there
        // are, so any extra, missing or reordered row fails.
        assertEquals(listOf("facebook", "google", "twitter"), (0 until platforms.childCount).map { platforms.getChildAt(it).tag })
        assertEquals(
            activity.getString(R.string.ss_pname_facebook),
            platforms.getChildAt(0).findViewById<TextView>(R.id.login_platform_name).text.toString()
        )
    }

    @Test
    fun theCloseButtonLeavesThePage() {
        val activity = open()
        activity.findViewById<View>(R.id.siginin_back).performClick()
        // isFinishing is true as soon as finish() has been called, so the click must close the
        // page synchronously.
        assertTrue(activity.isFinishing)
    }
}
