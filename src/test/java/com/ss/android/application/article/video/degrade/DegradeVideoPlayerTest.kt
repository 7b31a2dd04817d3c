/*
 * Wraps a recording player in DegradeVideoPlayer and checks that each loadVideo reaches the inner
 * player with a non-null ControlFilter. This holds before and after a release(true) followed by a
 * fresh init. The inner player only stores the last filter it was handed.
 */
package com.ss.android.application.article.video.degrade

import androidx.fragment.app.FragmentActivity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.video.VideoConfig
import com.ss.android.application.article.video.VideoPlaybackAdapter
import com.ss.android.application.article.video.control.VideoFullscreenController
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every video the degrading player loads reaches its player with the filter that degrades a leech video. */
@RunWith(RobolectricTestRunner::class)
class DegradeVideoPlayerTest {

    /**
     * The test itself passes null as the last argument, so any non-null filter stored here came
     * from the wrapper.
     */
    private class RecordingPlayer : VideoPlaybackAdapter() {
        var filter: VideoFullscreenController.ControlFilter? = null
        override fun loadVideo(article: Article?, index: Int, mode: Int, mute: Boolean, listener: VideoFullscreenController.ControlFilter?) {
            filter = listener
        }
    }

    @Test
    fun aSecondVideoAfterReleaseIsStillDegradable() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val inner = RecordingPlayer()
        val player = DegradeVideoPlayer(inner)

        player.init(activity, VideoConfig.Builder().setLayoutId(0).build())
        player.loadVideo(Article(1L, 1L, 0), 320, 180, false, null)
        assertNotNull(inner.filter)

        player.release(true)
        // Cleared so the next assertion sees only what the second load passes on.
        inner.filter = null
        player.init(activity, VideoConfig.Builder().setLayoutId(0).build())
        player.loadVideo(Article(2L, 2L, 0), 320, 180, false, null)
        assertNotNull(inner.filter)
    }
}
