/*
 * Follows an inner opinion stream from launch to served cards, inside a StreamServer that serves
 * the stream for the whole test. InnerOpinionActivity.launch starts the page from a host activity
 * with the card, the title and the category. The page built from that intent shows the title and
 * hosts InnerOpinionFragment, which is also its model. The fragment's list adapter must hold the
 * carried-in post with group id 4321 before any load, and once the list shows titles they must
 * equal the server's TITLES.
 */
package com.ss.android.application.app.opinions.instream

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.StreamServer
import com.ss.android.application.article.feed.shownTitles
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An inner opinion stream: a card's launch routes to //topbuzz/inner_opinion; the page shows its title
 * and the stream fragment, which lists the post that the card carried in before anything loads, then shows the
 * titles of the cards that the server serves.
 */
@RunWith(RobolectricTestRunner::class)
class InnerOpinionActivityTest {

    @Test
    fun launchedStreamShowsTitleCarriedInPostAndServedCards() = StreamServer().serve {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val article = Article(4321L, 4321L, 0)
        val card = FeedItem("news", "feed", 1700000000L, article)
        // "Talks" becomes the page title and "opinion_stream" becomes the fragment's category
        // argument.
        InnerOpinionActivity.launch(host, EventParamHelper("card"), card, 1, 4321L, "news",
            null, "opinion_stream", "Talks", false)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(InnerOpinionActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(InnerOpinionActivity::class.java, intent).setup().get()

        assertEquals("Talks", page.findViewById<TextView>(R.id.title_of_inner_feed).text.toString())
        val fragment = page.supportFragmentManager.findFragmentById(R.id.inner_feed_container)
        assertTrue(fragment.toString(), fragment is InnerOpinionFragment)
        // assertSame requires the page's model to be that very fragment instance.
        assertSame(fragment, page.model)
        assertEquals("opinion_stream", fragment!!.requireArguments().getString("category"))
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.article_list).adapter
        assertTrue(adapter is ArticleListAdapter)
        val shown = (adapter as ArticleListAdapter).articles.map { it.article?.mGroupId }
        // This runs right after setup, before any waiting, so the carried-in post has to be in the
        // adapter without a load.
        assertTrue(shown.toString(), shown.contains(4321L))

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.article_list)
        // Waits until the list shows at least one title, then compares the whole list with the
        // server's, so extra, missing or reordered cards fail.
        idleUntil { shownTitles(list).isNotEmpty() }
        assertEquals(StreamServer.TITLES, shownTitles(list))
    }
}
