/*
 * Loads an article's Dailymotion video into a DailyMotionVideoPlayer set up with a list-card
 * container, then checks that release removes the player view it added to the card's holder.
 */
package com.ss.android.application.article.video

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.article.article.Article
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A Dailymotion video in a list card (display mode 11) gives the shared player back when released. */
@RunWith(RobolectricTestRunner::class)
class DailyMotionVideoPlayerTest {

    @Test
    fun aListCardsPlayerIsFreedOnRelease() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = FrameLayout(activity)
        val holder = FrameLayout(activity).apply { id = 42 }
        card.addView(holder)
        // The card's tag holds the holder's id, 42, and the assertion after loading expects the
        // player's view inside that holder.
        card.tag = 42
        val article = Article(1L, 1L, 0).apply { mVideo.id = "dm1"; mVideo.site = "dailymotion" }

        val player = DailyMotionVideoPlayer()
        // setLayoutId(11) gives the display mode named in the class comment.
        player.init(activity, VideoConfig.Builder().setContainer(card).setLayoutId(11).build())
        player.loadVideo(article, 320, 180, false, null)
        assertEquals(1, holder.childCount)

        // release(true) must return true and leave the holder with no children.
        assertTrue(player.release(true))
        assertEquals(0, holder.childCount)
    }
}
