/*
 * Tests DoubleListVideoActivity under Robolectric. Most tests store a FeedPageState in the AppData
 * singleton under a list type and category. They then start the activity with the same two extras
 * so that it finds that list during setup. Two tests check that the activity finishes at once: one
 * uses a list type the page does not take, the other a feed click with no stored list. The last
 * test goes from a schema link through the feed page to the video page, with StreamServer
 * answering the feed and comments requests.
 */
package com.ss.android.application.article.detail.newdetail.livevideo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.app.event.ArticleToggle
import org.greenrobot.eventbus.EventBus
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.CategoryActivity
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.StreamServer
import com.ss.android.application.article.feed.textsOf
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The video list page: DoubleListVideoActivity opens on the feed's video list (handed over
 * through AppData under the list type and category), one full-screen row per video, starting at
 * the tapped one. A GIF card in a feed opens it, and its comment area shows the served comments.
 */
@RunWith(RobolectricTestRunner::class)
class DoubleListVideoActivityTest {

    /**
     * Group and item id share one value, and each video uses the small_video cell type.
     */
    private fun video(groupId: Long, title: String): FeedItem {
        val article = Article(groupId, groupId, 0)
        article.mTitle = title
        return FeedItem("small_video", "", 0L, article)
    }

    @Test
    fun videoListShowsOneRowPerVideoFromTheTappedOne() {
        val state = FeedPageState()
        state.items = mutableListOf(video(1L, "first video"), video(2L, "second video"))
        state.position = 1
        // Keyed by list type 1 and category small_video, matching the extras below. Position 1
        // makes the second video the starting one.
        AppData.getInstance().putFeedPageState(state, 1, "small_video")
        val intent = Intent(RuntimeEnvironment.getApplication(), DoubleListVideoActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("category", "small_video")
        val activity = Robolectric.buildActivity(DoubleListVideoActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // two videos and the loading row after them
        assertEquals(3, list.adapter!!.itemCount)
        // Measuring and laying out creates the view holders, so the row at position 1 can be
        // fetched. currentIndex then follows the stored position, 1.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(1)
        assertTrue(row is LiveVideoViewHolder)
        assertEquals("second video", row!!.itemView.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(1, activity.currentIndex)
    }

    @Test
    fun aListTypeThePageCannotShowClosesIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoubleListVideoActivity::class.java)
            .putExtra("list_type", 4)
            .putExtra("category", "small_video")
        val activity = Robolectric.buildActivity(DoubleListVideoActivity::class.java, intent).setup().get()
        // Finishing is decided during setup, so list type 4 never gets a list shown.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openedFromAFeedCardWithoutAStoredListItCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoubleListVideoActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("category", "no_stored_list")
            .putExtra("double_list_from_feed", true)
        // With the from-feed flag set and no stored state for this category, the page has nothing
        // to show and closes.
        val activity = Robolectric.buildActivity(DoubleListVideoActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dislikingTheShownVideoRemovesItAndShowsTheOneBefore() {
        val state = FeedPageState()
        val first = video(5L, "kept video")
        val second = video(6L, "disliked video")
        state.items = mutableListOf(first, second)
        state.position = 1
        // A category of its own keeps this state apart from the one stored under small_video.
        AppData.getInstance().putFeedPageState(state, 1, "small_video_2")
        val intent = Intent(RuntimeEnvironment.getApplication(), DoubleListVideoActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("category", "small_video_2")
        val activity = Robolectric.buildActivity(DoubleListVideoActivity::class.java, intent).setup().get()

        // Posting ArticleToggle with true for the shown video removes it. The page moves back from
        // index 1 to 0, and the adapter drops from 3 rows to 2.
        EventBus.getDefault().post(ArticleToggle(second.article, true))

        assertEquals(0, activity.currentIndex)
        // the kept video and the loading row
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun aGifCardOpensTheVideoListPageWhoseCommentsShow() {
        val gif = """{"cell_type":0,"group_id":6001,"item_id":6001,"title":"Cat meets cucumber","source":"Gif Desk",""" +
            """"behot_time":1700000100,"list_style":75,"comment_count":1}"""
        val comments = """{"message":"success","data":{"has_more":false,"total_count":1,""" +
            """"data":[{"id":7001,"text":"Best jump ever","user_name":"Ana"}]}}"""
        // Inside serve, the feed request gets the gif card and /comment/comments gets the comments
        // body.
        StreamServer(gif, mapOf("/comment/comments" to comments)).serve {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // AppData gets its context before openSchema, which must report that it handled the
            // channel link.
            AppData.getInstance().initContext(RuntimeEnvironment.getApplication())
            assertTrue(SchemaRouter.getInstance().openSchema(host, "sslocal://channel?category=gif", null))
            val feed = Robolectric.buildActivity(CategoryActivity::class.java, shadowOf(host).nextStartedActivity)
                .setup().get()
            val cards = feed.findViewById<RecyclerView>(R.id.article_list)
            // The first card sits right after the list's header rows. It is looked up again on
            // each poll because the feed fills in asynchronously.
            val card = { cards.findViewHolderForAdapterPosition((cards.adapter as ArticleListAdapter).headerCount) }
            idleUntil { card() != null }
            card()!!.itemView.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the wait for a second tap
            // After the double-tap wait, the single tap has started DoubleListVideoActivity.
            val intent = shadowOf(feed).nextStartedActivity
            assertEquals(DoubleListVideoActivity::class.java.name, intent.component!!.className)

            val page = Robolectric.buildActivity(DoubleListVideoActivity::class.java, intent).setup().get()
            val videos = page.findViewById<RecyclerView>(R.id.recycler_view)
            ShadowLooper.idleMainLooper()
            // Clicking the first row's action area opens the comment area in
            // comment_fragment_container.
            videos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.action_view_container).performClick()
            val area = page.findViewById<View>(R.id.comment_fragment_container)
            // The served comment arrives asynchronously, and the assertion message prints every
            // text found in the area.
            idleUntil { "Best jump ever" in textsOf(area) }
            assertTrue(textsOf(area).toString(), "Best jump ever" in textsOf(area))
        }
    }
}
