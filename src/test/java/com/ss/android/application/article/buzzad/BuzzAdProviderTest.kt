/*
 * Feeds playback events into the controllers that BuzzAdProvider creates for a video ad and
 * records which tracking events each one asks the ad to send. The ad is a proxy of AdSource that
 * logs the adId of every AdTrackingParams passed to loadAd, so each test compares the event names
 * in order. The tests keep the window's show time equal to the duration they pass to onTimeUpdate.
 */
package com.ss.android.application.article.buzzad

import com.ss.android.application.article.ad.model.AdTimeWindow
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams
import com.ss.android.application.article.buzzad.event.VastVideoEventTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * A video ad gets its controller through the registered VideoControllerFactory: the primary one
 * reports the ad's progress, pauses, completion, breaks and replays to the ad, the secondary one
 * is the VAST tracker.
 */
@RunWith(RobolectricTestRunner::class)
class BuzzAdProviderTest {

    @Test
    fun aVideoAdGetsControllersThatReportItsProgress() {
        val sent = mutableListOf<String?>()
        val ad = recordingAd(sent)
        val window = window(60000L)

        // The update reaches half of 60000 ms. 30000 passes both the first quarter (15000) and the
        // midpoint, so both go out in one update; the third quartile (45000) does not yet.
        BuzzAdProvider.createVideoProgressController(window, ad).onTimeUpdate(30000, 60000)

        assertEquals(listOf("firstquartile", "midpoint"), sent)
        // Only the type of the secondary controller is checked here.
        assertTrue(BuzzAdProvider.createVideoProgressTracker(window, ad) is VastVideoEventTracker)
    }

    @Test
    fun progressBeforeTheLengthIsKnownReportsNoQuartile() {
        val sent = mutableListOf<String?>()

        // With a length of 0 there is no quarter mark to pass, so 500 ms of play sends nothing.
        BuzzAdProvider.createVideoProgressController(window(0L), recordingAd(sent)).onTimeUpdate(500, 0)

        assertEquals(emptyList<String?>(), sent)
    }

    @Test
    fun aPauseMidwayIsReportedAsAPauseAndTheEndAsPlayOver() {
        val sent = mutableListOf<String?>()
        val controller = BuzzAdProvider.createVideoProgressController(window(60000L), recordingAd(sent))

        controller.onTimeUpdate(30000, 60000)
        controller.onPause()
        // The same position after the pause sends nothing new: each quartile goes out once.
        controller.onTimeUpdate(30000, 60000)
        // Completion after the midpoint is reported as play_over.
        controller.onComplete()

        assertEquals(listOf("firstquartile", "midpoint", "play_pause", "play_over"), sent)
    }

    @Test
    fun aReleaseMidwayIsReportedAsABreakAndAReplayAsAReplay() {
        val sent = mutableListOf<String?>()
        val controller = BuzzAdProvider.createVideoProgressController(window(60000L), recordingAd(sent))

        // A release before any progress is reported as a break, and the retry that follows sends
        // replay.
        controller.onRelease()
        controller.onRetry()

        assertEquals(listOf("play_break", "replay"), sent)
    }

    /** An ad that records the id of each tracking event it is asked to send. */
    private fun recordingAd(sent: MutableList<String?>) =
        Proxy.newProxyInstance(AdSource::class.java.classLoader, arrayOf(AdSource::class.java)) { _, method, args ->
            if (method.name == "loadAd") sent.add((args[0] as AdTrackingParams).adId)
            // A primitive boolean return cannot be null, so it gets false. Every other call,
            // loadAd included, gets null.
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as AdSource

    /**
     * Only the show time differs between tests. The expiry stays 0.
     */
    private fun window(shownFor: Long) = object : AdTimeWindow {
        override val showTime = shownFor
        override val expireTime = 0L
    }
}
