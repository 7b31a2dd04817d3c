/*
 * trackAdCard builds a feed item wrapping a NativeAd and registers it with the tracker on a given
 * view. It returns only a weak reference, so the test itself holds no strong reference to the
 * card. Tracking a second card on the same view should make the tracker release the first.
 * Repeated System.gc calls then let the collector clear the weak reference.
 */
package com.ss.android.framework.impression

import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.article.article.FeedItem
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tracker of a feed list watches its native ads' cards without keeping cards the list has let go. */
@RunWith(RobolectricTestRunner::class)
class ImpressionTrackerTest {

    private fun trackAdCard(tracker: ImpressionTracker, view: ImpressionFrameLayout): WeakReference<FeedItem> {
        // A dynamic proxy gives an AdSource whose handler answers null to every call; it is enough
        // to set a proxy ad on the NativeAd.
        val source = Proxy.newProxyInstance(AdSource::class.java.classLoader, arrayOf(AdSource::class.java)) { _, _, _ -> null } as AdSource
        val card = FeedItem(1, "0", "feed_test", 0L).apply { detail = NativeAd().apply { setProxyAd(source) } }
        tracker.trackImpression(card, view)
        return WeakReference(card)
    }

    @Test
    fun anAdCardWhoseViewShowsAnotherCardIsLetGo() {
        val tracker = ImpressionTracker()
        val view = ImpressionFrameLayout(RuntimeEnvironment.getApplication())
        val card = trackAdCard(tracker, view)
        trackAdCard(tracker, view) // the list's view shows the next card
        // System.gc is only a request, so it is tried up to 20 times, and it is skipped once the
        // card has been cleared.
        repeat(20) { if (card.get() != null) System.gc() }
        assertNull(card.get())
    }
}
