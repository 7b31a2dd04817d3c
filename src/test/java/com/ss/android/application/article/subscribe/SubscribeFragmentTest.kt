package com.ss.android.application.article.subscribe

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.subscribe.SubscribeSource
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Job 12, the follow feed: its list starts with the strip of the sources the user follows.
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeFragmentTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun theFollowFeedStartsWithTheFollowedSources() {
        SubscribeManager.getInstance().addSubscribedSource(SubscribeSource().apply {
            sourceId = 5151L
            sourceName = "Morning Post"
        }, false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val feed = SubscribeFragment().apply { arguments = Bundle().apply { putString("category", "72") } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        ShadowLooper.idleMainLooper()

        layOut(feed.requireView().findViewById<RecyclerView>(R.id.article_list))
        val strip = feed.requireView().findViewById<RecyclerView>(R.id.subscribed_source_list)
        layOut(strip)
        assertTrue(texts(strip).toString(), "Morning Post" in texts(strip))
    }
}
