/*
 * Hosts OpinionDetailVideoFragment in a bare FragmentActivity and checks that a style-52 post
 * handed over through AppData's page state shows its title in the large-image title view. The
 * check runs once the fragment is attached and the looper idled. The other half of the check is
 * that attaching the fragment, including its player setup, completes without an exception.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Opinion detail, video post: the video body shows the post the feed handed over and
 * sets up its player without failing.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionDetailVideoFragmentTest {

    @Test
    fun videoPostShowsItsTextAboveThePlayer() {
        val article = Article(401L, 401L, 0).apply {
            mTitle = "A video opinion"
            mListStyle = 52
        }
        // The page state is stored before the activity starts, since the fragment finds the post
        // through list type 1 and this key in the host's intent.
        AppData.getInstance().putFeedPageState(FeedPageState().apply {
            items = listOf(FeedItem("545", "feed", 0L, article))
            position = 0
        }, 1, "opinion-video-401")
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("article_list_data_key", "opinion-video-401")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OpinionDetailVideoFragment()).commitNow()
        ShadowLooper.idleMainLooper()

        // The video body uses the large-image title id, so the title is read from
        // opinion_large_image_kol_title rather than the no-image one.
        val title = activity.findViewById<TextView>(R.id.opinion_large_image_kol_title)
        assertEquals("A video opinion", title.text.toString())
    }
}
