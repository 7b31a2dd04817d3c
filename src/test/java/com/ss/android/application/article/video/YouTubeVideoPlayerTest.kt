/*
 * Opens a CategoryActivity for the news category and takes the player that VideoCenter's
 * selectItem(4) returns. It loads one YouTube-site article into two containers in turn. After the
 * first init and loadVideo, the first container holds a single view whose width is the 320 passed
 * in. A second init with another container moves that same view out of the first container and
 * into the second.
 */
package com.ss.android.application.article.video

import android.content.Intent
import android.widget.FrameLayout
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.CategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A YouTube video plays in the card's container, in the one shared YouTube player view. */
@RunWith(RobolectricTestRunner::class)
class YouTubeVideoPlayerTest {

    @Test
    fun aYouTubeVideoIsShownInItsCardsContainer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java).putExtra("category", "news")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val first = FrameLayout(activity)
        val second = FrameLayout(activity)
        val article = Article(1L, 1L, 0).apply { mVideo.id = "yt1"; mVideo.site = "youtube" }

        // The !! fails the test at once if selectItem returns null for 4.
        val player = VideoCenter.getInstance().selectItem(4)!!
        player.init(activity, VideoConfig.Builder().setContainer(first).setLayoutId(0).build())
        player.loadVideo(article, 320, 180, false, null)
        assertEquals(1, first.childCount)
        assertEquals(320, first.getChildAt(0).layoutParams.width)

        // Another card takes the same player view over.
        val view = first.getChildAt(0)
        player.init(activity, VideoConfig.Builder().setContainer(second).setLayoutId(0).build())
        player.loadVideo(article, 320, 180, false, null)
        // Both checks matter: the old container is emptied, and the view in the new one is the
        // same object, not a fresh view.
        assertEquals(0, first.childCount)
        assertSame(view, second.getChildAt(0))
    }
}
