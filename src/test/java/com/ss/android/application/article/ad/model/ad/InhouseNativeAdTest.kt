package com.ss.android.application.article.ad.model.ad

import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An in-house ad of the feed becomes a native ad model through the registered ad
 * provider: a DSP ad a tracked one (its missing trackers are reported), any other a plain one; an
 * ad without its title or button becomes none.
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
}
