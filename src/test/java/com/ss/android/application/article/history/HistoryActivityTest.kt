/*
 * Opens HistoryActivity the way the Me tab does, with the enterby extra, and lets queued
 * main-thread work run. It then checks the title-bar texts against the app's string resources and
 * that the history_article slot holds a HistoryArticleFragment. The second test calls
 * clearAllHistory on that fragment and waits for a toast; with no host reachable, the toast must
 * carry the generic API error string.
 */
package com.ss.android.application.article.history

import android.content.Intent
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The "history" page of the Me tab: it opens with its title, the edit button and the list of the articles the
 * user read.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    @Test
    fun theHistoryPageShowsItsListAndTheEditButton() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(HistoryActivity::class.java,
            Intent(app, HistoryActivity::class.java).putExtra("enterby", "me_tab")).setup().get()
        // Drains the main looper so that work posted during create and resume has run before any
        // view or fragment is looked up.
        ShadowLooper.idleMainLooper()

        assertEquals(app.getString(R.string.title_history), activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.favorite_btn_edit), activity.findViewById<TextView>(R.id.right_text).text.toString())
        val list = activity.supportFragmentManager.findFragmentById(R.id.history_article)
        // The fragment's toString is the failure message, so a null or a wrong type shows what
        // actually sat in the slot.
        assertTrue(list.toString(), list is HistoryArticleFragment)
    }

    /** Clearing the whole history fails (tests reach no host): the user is told so. */
    @Test
    fun aFailedClearAllIsReported() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(HistoryActivity::class.java,
            Intent(app, HistoryActivity::class.java).putExtra("enterby", "me_tab")).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.supportFragmentManager.findFragmentById(R.id.history_article) as HistoryArticleFragment

        list.clearAllHistory()
        // The clear's result arrives after the call returns. idleUntil keeps running pending work
        // until some toast exists, so the assertion does not race the reply.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(R.string.ss_error_api_error), ShadowToast.getTextOfLatestToast())
    }
}
