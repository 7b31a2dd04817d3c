/*
 * Runs the whole flow inside StreamServer.serve. It launches the main page from the launcher
 * intent, finds the label "Video" in the bottom bar, clicks the label's nearest clickable ancestor
 * and takes the first VideoPage among the activity's fragments. It then waits with idleUntil until
 * that page's feed list shows titles, and compares them in order with StreamServer.TITLES.
 */
package com.ss.android.application.app.mainpage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.article.feed.StreamServer
import com.ss.android.application.article.feed.feedListIn
import com.ss.android.application.article.feed.shownTitles
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Browsing the video tab: tapping the bottom tab "Video" of the main page shows the video page, a home feed
 * page on the category "video", whose rows show the titles of the cards that the server serves.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTabTest {

    /**
     * Depth-first search for the first TextView whose text equals the label exactly, or null.
     */
    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun tappingTheVideoTabShowsTheVideoPageAndItsServedCards() = StreamServer().serve {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()

        var tab: View? = find(activity.findViewById(R.id.bottom_tab), "Video")
        assertNotNull(tab)
        // The click goes to the nearest clickable ancestor, since the label itself may not be
        // clickable.
        while (tab != null && !tab.isClickable) tab = tab.parent as? View
        tab!!.performClick()
        ShadowLooper.idleMainLooper()

        val page = activity.supportFragmentManager.fragments.filterIsInstance<VideoPage>().firstOrNull()
        assertNotNull(page)
        assertTrue(page!!.isAdded && !page.isHidden)
        assertEquals("video", page.defaultCategoryKey)
        // This is a lambda rather than a value, so each poll looks the list up again in the page's
        // current view tree.
        val list = { feedListIn(page.requireView()) }
        idleUntil { list()?.let { shownTitles(it) }.orEmpty().isNotEmpty() }
        // assertEquals on lists also compares order, so the titles must appear in the order
        // served.
        assertEquals(StreamServer.TITLES, shownTitles(list()!!))
    }
}
