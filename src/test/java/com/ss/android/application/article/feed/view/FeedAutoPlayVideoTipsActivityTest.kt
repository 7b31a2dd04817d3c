/*
 * Checks that the auto-play tip's route resolves to FeedAutoPlayVideoTipsActivity, then starts
 * that activity and advances the main looper's clock until it finishes by itself.
 */
package com.ss.android.application.article.feed.view

import com.bytedance.router.SmartRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Tips on the main page: the feed's auto-play tip opens by its route and closes itself after two seconds. */
@RunWith(RobolectricTestRunner::class)
class FeedAutoPlayVideoTipsActivityTest {

    @Test
    fun theTipOpensByItsRouteAndClosesItself() {
        val intent = SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//feed_auto_play_video_tips").buildIntent()
        assertEquals(FeedAutoPlayVideoTipsActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(FeedAutoPlayVideoTipsActivity::class.java, intent).setup().get()
        assertFalse(activity.isFinishing)
        // The activity was not finishing right after setup. It is finishing after two seconds of
        // posted work run, so the close comes from delayed work and not from setup.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
    }
}
