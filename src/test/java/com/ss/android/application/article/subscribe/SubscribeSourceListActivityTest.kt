/*
 * Opens SubscribeSourceListActivity and waits for a followed source to appear in its list
 * fragment. The source goes into the SubscribeManager singleton before the activity starts. The
 * title and the fragment type are checked at once. The list itself is polled because it fills from
 * a background thread.
 */
package com.ss.android.application.article.subscribe

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.article.subscribe.adapter.SubscribeListFragment
import com.ss.android.application.subscribe.SubscribeSource
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.ss.android.network.threadpool.freeTheBackgroundPool
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SubscribeSourceListActivityTest {

    /** Earlier tests' leftover start-up work must not hold up this test's load (see freeTheBackgroundPool). */
    @Before
    fun freeThePool() = freeTheBackgroundPool()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theOwnFollowingPageListsTheFollowedSources() {
        val source = SubscribeSource().apply {
            sourceId = 4242L
            sourceName = "Daily Planet"
        }
        SubscribeManager.getInstance().addSubscribedSource(source, false)

        val app = RuntimeEnvironment.getApplication()
        // The activity is started with a bare intent carrying no extras.
        val activity = Robolectric.buildActivity(SubscribeSourceListActivity::class.java,
            Intent(app, SubscribeSourceListActivity::class.java)).setup().get()
        assertEquals(app.getString(R.string.subscribe_following),
            activity.findViewById<TextView>(R.id.subscribe_sources_title).text.toString())
        // The list is found by its container id. The is-check below also rules out null, which
        // makes the later list!! hold.
        val list = activity.supportFragmentManager.findFragmentById(R.id.subscribe_sources_fragment_container)
        assertTrue(list.toString(), list is SubscribeListFragment)

        // The following list is read from the followed sources on a background thread.
        var shown = emptyList<String>()
        // Polls for at most 5 seconds in 50 ms steps, so about 100 rounds. Each round gives the
        // background load time, runs the main-thread work it posted, then reads the texts again.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && "Daily Planet" !in shown) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            shown = texts(list!!.requireView())
        }
        // If the deadline passes first, this assertion fails and prints what was shown.
        assertTrue(shown.toString(), "Daily Planet" in shown)
    }
}
