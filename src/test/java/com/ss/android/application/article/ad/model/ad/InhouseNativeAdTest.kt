package com.ss.android.application.article.ad.model.ad

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.ss.android.application.article.ad.view.AdEventReporter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * An in-house ad of the feed becomes a native ad model through the registered ad
 * provider: a DSP ad a tracked one (its missing trackers are reported), any other a plain one; an
 * ad without its title or button becomes none. A tap on the ad is reported once, as its realtime
 * click.
 */
@RunWith(RobolectricTestRunner::class)
class InhouseNativeAdTest {

    private fun feedAd(dsp: Boolean, title: String? = "Title") = NativeAd().apply {
        parseCommonData(JSONObject().put("common_data", JSONObject().put("ad_id", "9").put("log_extra", JSONObject())), false)
        adData = AdData().apply {
            mId = 9
            mIsDsp = dsp
            mTitle = title
            mButtonText = "Install"
        }
    }

    @Test
    fun dspAdBecomesATrackedModelAndOtherAdsAPlainOne() {
        val context = RuntimeEnvironment.getApplication()

        val dsp = feedAd(dsp = true).createInhouseNativeAd(context, "feed_ad")
        assertTrue(dsp is TrackedNativeAd)
        assertTrue((dsp as NativeAdModel).isTrackingEnabled)

        val inhouse = feedAd(dsp = false).createInhouseNativeAd(context, "feed_ad")
        assertTrue(inhouse is NativeAdModel)
        assertFalse(inhouse is TrackedNativeAd)
        assertFalse((inhouse as NativeAdModel).isTrackingEnabled)
    }

    @Test
    fun adWithoutItsTitleBecomesNoModel() {
        val context = RuntimeEnvironment.getApplication()
        assertNull(feedAd(dsp = true, title = null).createInhouseNativeAd(context, "feed_ad"))
    }

    @Test
    fun aTapOnTheAdIsReportedOnceAsItsRealtimeClick() {
        ShadowLog.setLoggable("AppLog", Log.DEBUG)
        val context = RuntimeEnvironment.getApplication()
        val ad = feedAd(dsp = false)
        val source = ad.createInhouseNativeAd(context, "feed_ad") as NativeAdModel
        ad.bindAdProxy(source, "feed_ad")
        source.setAdListener(AdEventReporter(context, ad))
        val card = FrameLayout(context)
        source.bindAdView(card, View(context), null)

        card.performClick()

        val labels = ShadowLog.getLogsForTag("AppLog").map { it.msg.split(' ') }
            .filter { it[0] == "event" && it[2] == "feed_ad" }.map { it[3] }
        assertEquals(listOf("click"), labels)
    }
}
