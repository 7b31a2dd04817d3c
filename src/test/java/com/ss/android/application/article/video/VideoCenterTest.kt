/*
 * Checks that the PlayerProvider service hands out the VideoCenter singleton. That singleton maps
 * each player kind to a manager type and keeps one instance per kind. The test also checks that
 * selectItem(2) switches type with the data-loader setting.
 */
package com.ss.android.application.article.video

import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.video.degrade.DegradeVideoPlayer
import com.ss.android.application.article.video.playback.VideoUrlProvider
import com.ss.android.application.article.video.settings.VideoSettings
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player the program plays a video with: VideoCenter picks one per kind of video. */
@RunWith(RobolectricTestRunner::class)
class VideoCenterTest {

    @After
    fun tearDown() {
        // The setting is shared state that the second test turns on. It is reset here so that
        // later tests start with it off.
        VideoSettings.videoVideoModelWithDataLoader.value = false
    }

    @Test
    fun theProgramsPlayerIsVideoCenterWhichKeepsOnePlayerPerKind() {
        val center = ServiceManager.getService(PlayerProvider::class.java).createPlayer()
        assertSame(VideoCenter.getInstance(), center)
        assertTrue(VideoCenter.getInstance().getPlayer(2) is ArticleVideoManager)
        assertTrue(VideoCenter.getInstance().getPlayer(3) is GifVideoManager)
        assertTrue(VideoCenter.getInstance().getPlayer(5) is AdVideoManager)
        // Two calls for the same kind return the very same object, not equal copies.
        assertSame(VideoCenter.getInstance().getPlayer(2), VideoCenter.getInstance().getPlayer(2))
    }

    @Test
    fun aNativeVideoPlaysThroughTheDegradingPlayerUnlessTheDataLoaderIsOn() {
        VideoSettings.videoVideoModelWithDataLoader.value = false
        assertTrue(center().selectItem(2) is DegradeVideoPlayer)
        // The same singleton answers differently after the change, so selectItem reads the setting
        // on each call.
        VideoSettings.videoVideoModelWithDataLoader.value = true
        assertTrue(center().selectItem(2) is VideoUrlProvider)
    }

    private fun center() = VideoCenter.getInstance()
}
