/*
 * Adds a followed source to the SubscribeManager singleton and opens SubscribeFragment in a plain
 * FragmentActivity. It then lays out the lists at a fixed size and reads every text drawn in the
 * followed-source strip. The second test detaches and reattaches the fragment to check that the
 * rebuilt view shows the same source. Both tests add to the shared singleton, so each uses its own
 * source id and name.
 */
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
 * The follow feed: its list starts with the strip of the sources the user follows.
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeFragmentTest {

    /**
     * Collects the text of every TextView in the tree, depth first. Views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A RecyclerView binds its rows only during layout, so the list is measured and laid out at a
     * fixed 1080 by 1920 before its children are read.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** Follows the source, then opens the follow feed in an activity and lays out its list. */
    private fun openFeedFollowing(sourceId: Long, sourceName: String): Pair<FragmentActivity, SubscribeFragment> {
        // The source is added before the fragment exists, so it is already in the manager when the
        // feed first loads.
        SubscribeManager.getInstance().addSubscribedSource(SubscribeSource().apply {
            this.sourceId = sourceId
            this.sourceName = sourceName
        }, false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val feed = SubscribeFragment().apply { arguments = Bundle().apply { putString("category", "72") } }
        // commitNow adds the fragment and creates its view synchronously, so requireView works
        // straight after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        // Runs whatever was posted to the main looper while the fragment was created, before any
        // list is laid out.
        ShadowLooper.idleMainLooper()
        // The outer list is laid out first so that its leading rows, including the strip, get
        // bound and can be found.
        layOut(feed.requireView().findViewById<RecyclerView>(R.id.article_list))
        return activity to feed
    }

    private fun stripTexts(feed: SubscribeFragment): List<String> {
        val strip = feed.requireView().findViewById<RecyclerView>(R.id.subscribed_source_list)
        // The strip is a separate RecyclerView and needs its own layout pass before its rows hold
        // any text.
        layOut(strip)
        return texts(strip)
    }

    @Test
    fun theFollowFeedStartsWithTheFollowedSources() {
        val (_, feed) = openFeedFollowing(5151L, "Morning Post")

        val shown = stripTexts(feed)
        // On failure, the message lists every text that was collected.
        assertTrue(shown.toString(), "Morning Post" in shown)
    }

    @Test
    fun aRebuiltFollowFeedStillShowsTheFollowedSources() {
        val (activity, feed) = openFeedFollowing(5152L, "Evening Post")
        // Detach and attach again, as a tab switch does: the feed gets a new view and a new strip.
        activity.supportFragmentManager.beginTransaction().detach(feed).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(feed).commitNow()
        // The reattached fragment has a new view, so the main looper is drained and the outer list
        // laid out again before the new strip is read.
        ShadowLooper.idleMainLooper()

        layOut(feed.requireView().findViewById<RecyclerView>(R.id.article_list))
        val shown = stripTexts(feed)
        assertTrue(shown.toString(), "Evening Post" in shown)
    }
}
