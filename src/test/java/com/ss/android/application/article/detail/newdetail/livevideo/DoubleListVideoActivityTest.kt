package com.ss.android.application.article.detail.newdetail.livevideo

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.event.ArticleToggle
import org.greenrobot.eventbus.EventBus
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 26, the video list page: DoubleListVideoActivity opens on the feed's video list (handed over
 * through AppData under the list type and category), one full-screen row per video, starting at
 * the tapped one.
 */
@RunWith(RobolectricTestRunner::class)
class DoubleListVideoActivityTest {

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
        AppData.getInstance().putFeedPageState(state, 1, "small_video")
        val intent = Intent(RuntimeEnvironment.getApplication(), DoubleListVideoActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("category", "small_video")
        val activity = Robolectric.buildActivity(DoubleListVideoActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // two videos and the loading row after them
        assertEquals(3, list.adapter!!.itemCount)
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
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dislikingTheShownVideoRemovesItAndShowsTheOneBefore() {
        val state = FeedPageState()
        val first = video(5L, "kept video")
        val second = video(6L, "disliked video")
        state.items = mutableListOf(first, second)
        state.position = 1
        AppData.getInstance().putFeedPageState(state, 1, "small_video_2")
        val intent = Intent(RuntimeEnvironment.getApplication(), DoubleListVideoActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("category", "small_video_2")
        val activity = Robolectric.buildActivity(DoubleListVideoActivity::class.java, intent).setup().get()

        EventBus.getDefault().post(ArticleToggle(second.article, true))

        assertEquals(0, activity.currentIndex)
        // the kept video and the loading row
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }
}
