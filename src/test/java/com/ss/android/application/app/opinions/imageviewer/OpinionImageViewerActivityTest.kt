/*
 * Checks that OpinionImageViewerActivity opens on the tapped image of a post that it finds in
 * AppData's page state. A style-50 post with three images is stored under list type 1 and a key.
 * The viewer is started with that key, the group id and image position 1. After the looper is
 * idled, the index tip must read "2/3".
 */
package com.ss.android.application.app.opinions.imageviewer

import android.content.Intent
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Image viewer: a tap on an opinion's image opens the viewer on that image; it pages the
 * post's images that the feed handed over through AppData's page state.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionImageViewerActivityTest {

    @Test
    fun viewerOpensOnTheTappedImageOfThePost() {
        val article = Article(301L, 301L, 0).apply {
            mListStyle = 50
            // Three images give the total of 3 shown in the tip.
            mImageInfoList = listOf(ImageInfo("a", null), ImageInfo("b", null), ImageInfo("c", null))
        }
        AppData.getInstance().putFeedPageState(FeedPageState().apply {
            items = listOf(FeedItem("545", "feed", 0L, article).apply { url = "opinion-301" })
            position = 0
        }, 1, "viewer-test-301")
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionImageViewerActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("article_list_data_key", "viewer-test-301")
            .putExtra("group_id", 301L)
            .putExtra("position", 1)
        val activity = Robolectric.buildActivity(OpinionImageViewerActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals("2/3", activity.findViewById<TextView>(R.id.opinion_image_index_tips).text.toString())
    }
}
