package com.ss.android.application.article.feed.immersive

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Job 19: the immersive video feed opens with the tapped video pinned first, in its video cell, handed to the player. */
@RunWith(RobolectricTestRunner::class)
class ImmersiveVideoFeedActivityTest {

    @Test
    fun tappedVideoIsPinnedFirstInTheImmersiveFeed() {
        // as the stream serves it (a served article has its impression id, if only an empty one)
        val tapped = FeedItem("0", "feed", 1_700_000_000L, Article(42L, 43L, 0).apply { mImprId = "" })
        AppData.getInstance().putFeedPageState(FeedPageState().apply {
            items = listOf(tapped)
            position = 0
        }, 1, "video_42")
        val intent = Intent(RuntimeEnvironment.getApplication(), ImmersiveVideoFeedActivity::class.java)
            .putExtra("group_id", 42L)
            .putExtra("list_type", 1)
            .putExtra("article_list_data_key", "video_42")
        val activity = Robolectric.buildActivity(ImmersiveVideoFeedActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        val page = activity.getFragment()
        assertTrue(page.isAdded)
        val list = page.view?.findViewById<RecyclerView>(R.id.article_list)
        assertNotNull("the video list is shown", list)
        val pinned = (list!!.adapter as ArticleListAdapter).articles.first()
        // A copy of the tapped article, under the immersive category.
        assertEquals(42L, pinned.article!!.mGroupId)
        assertEquals("541", pinned.category)
        assertTrue(pinned.selected)
        // its cell is the immersive video cell, whose video the page hands to the player
        assertNotNull(list.findViewById<android.view.View>(R.id.immersive_video_title))
        assertSame(pinned, page.currentArticle)
    }
}
