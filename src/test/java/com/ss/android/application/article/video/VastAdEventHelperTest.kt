/*
 * Drives VastAdEventHelper with onTimeUpdate calls and records which tracking events it sends.
 * AdSource and VideoFullscreenController are java.lang.reflect.Proxy instances. The AdSource proxy
 * appends the adId of every loadAd call to sent and returns the given list for
 * getViewableImpressions. Both proxies answer other calls with zero, false or null.
 */
package com.ss.android.application.article.video

import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams
import com.ss.android.application.article.buzzad.model.BuzzAdModel
import com.ss.android.application.article.video.control.VideoFullscreenController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The ad video's progress events: each quartile is reported once, in order, even when one update
 * jumps past several of them, and the viewable event once the ad has played 2 s.
 */
@RunWith(RobolectricTestRunner::class)
class VastAdEventHelperTest {
    /**
     * Event names in the order they were sent. The list is a field, so each test starts with it
     * empty.
     */
    private val sent = mutableListOf<String?>()

    /**
     * Proxy calls get defaults keyed on the primitive return type, because a null returned for a
     * primitive would throw on unboxing. Object return types get null.
     */
    private fun answer(method: Method): Any? = when (method.returnType) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        else -> null
    }

    private fun tracker(viewable: List<BuzzAdModel.ViewableImpression>? = null): VastAdEventHelper {
        val ad = Proxy.newProxyInstance(AdSource::class.java.classLoader, arrayOf(AdSource::class.java)) { _, method, args ->
            if (method.name == "loadAd") sent.add((args[0] as AdTrackingParams).adId)
            if (method.name == "getViewableImpressions") viewable else answer(method)
        } as AdSource
        val player = Proxy.newProxyInstance(
            VideoFullscreenController::class.java.classLoader, arrayOf(VideoFullscreenController::class.java)
        ) { _, method, _ -> answer(method) } as VideoFullscreenController
        return VastAdEventHelper(player, ad, true, false)
    }

    @Test
    fun eachQuartileIsReportedOnceAndInOrder() {
        val tracker = tracker()
        // With a 60 s duration the quartiles sit at 15, 30 and 45 s. The 1 s update crosses none,
        // 48 s crosses all three at once, and 59 s adds nothing, so exactly three events in order
        // show one report each.
        tracker.onTimeUpdate(1000, 60000)
        tracker.onTimeUpdate(48000, 60000)
        tracker.onTimeUpdate(59000, 60000)
        // play_viewable is filtered out because the jump from 1 s to 48 s also passes the 2 s
        // viewable mark.
        assertEquals(listOf("firstquartile", "midpoint", "thirdquartile"), sent.filter { it != "play_viewable" })
    }

    @Test
    fun viewableIsReportedOnceAfterTwoSeconds() {
        val tracker = tracker()
        // 1.5 s is below the 2 s mark. 2 s is the first update to reach it, and 3 s must not send
        // it again.
        tracker.onTimeUpdate(1500, 60000)
        assertEquals(0, sent.count { it == "play_viewable" })
        tracker.onTimeUpdate(2000, 60000)
        tracker.onTimeUpdate(3000, 60000)
        assertEquals(1, sent.count { it == "play_viewable" })
    }

    @Test
    fun aViewableTrackerWithoutUrlLeavesTheOtherEventsReported() {
        // One viewable impression whose only TrackUrl is default-constructed, with no URL set by
        // the test.
        val tracker = tracker(listOf(BuzzAdModel.ViewableImpression(listOf(BuzzAdModel.TrackUrl()), type = 1)))
        tracker.onTimeUpdate(2000, 60000)
        tracker.onTimeUpdate(31000, 60000)
        // sent is compared unfiltered: 2 s sends play_viewable, and 31 s passes 15 s and 30 s. The
        // order is checked as well.
        assertEquals(listOf("play_viewable", "firstquartile", "midpoint"), sent)
    }
}
