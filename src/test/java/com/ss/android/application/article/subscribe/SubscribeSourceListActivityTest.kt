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
import com.ss.android.network.threadpool.SSThreadPoolProvider
import java.util.concurrent.ThreadPoolExecutor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SubscribeSourceListActivityTest {

    /**
     * Every earlier test of the run that starts the full application leaves its deferred start-up
     * work on the shared background pool (two threads), where this test's own load also runs: drop
     * that leftover work and wait for a free thread, so the load is not stuck behind it.
     */
    @Before
    fun freeTheBackgroundPool() {
        val pool = SSThreadPoolProvider.BACKGROUND_EXECUTOR as ThreadPoolExecutor
        pool.queue.clear()
        val deadline = System.currentTimeMillis() + 60_000
        while (pool.activeCount >= pool.maximumPoolSize && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
    }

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
        val activity = Robolectric.buildActivity(SubscribeSourceListActivity::class.java,
            Intent(app, SubscribeSourceListActivity::class.java)).setup().get()
        assertEquals(app.getString(R.string.subscribe_following),
            activity.findViewById<TextView>(R.id.subscribe_sources_title).text.toString())
        val list = activity.supportFragmentManager.findFragmentById(R.id.subscribe_sources_fragment_container)
        assertTrue(list.toString(), list is SubscribeListFragment)

        // The following list is read from the followed sources on a background thread.
        var shown = emptyList<String>()
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && "Daily Planet" !in shown) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            shown = texts(list!!.requireView())
        }
        assertTrue(shown.toString(), "Daily Planet" in shown)
    }
}
