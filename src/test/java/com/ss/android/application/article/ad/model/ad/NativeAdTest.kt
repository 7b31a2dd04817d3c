/*
 * Reads a feed ad cell's common_data into a NativeAd and binds the SDK's PlaceholderNativeAd,
 * since no ad network fills. It checks the parsed fields and the proxy rules: the first bound
 * proxy stays until bindDefaultProxy, and a placeholder reads as a failed load. It also covers
 * JSON missing log_extra or common_data.
 */
package com.ss.android.application.article.ad.model.ad

import com.bytedance.ad.symphony.ad.nativead.PlaceholderNativeAd
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An ad cell of the feed is read from the feed's JSON into a NativeAd; no ad network fills
 * here, so the slot holds the SDK's placeholder and reads as a failed load.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NativeAdTest {

    /**
     * Builds common_data with ad id "7001", two image URLs and, unless disabled, a log_extra
     * carrying rit 3.
     */
    private fun feedAdJson(withLogExtra: Boolean = true) = JSONObject().put(
        "common_data",
        JSONObject()
            .put("ad_id", "7001")
            .put("url_list", org.json.JSONArray().put("https://img.test/a.jpg").put("https://img.test/b.jpg"))
            .apply { if (withLogExtra) put("log_extra", JSONObject().put("rit", 3)) }
    )

    @Test
    fun feedAdCellWithoutFillIsAFailedLoadAndKeepsItsFirstProxy() {
        val ad = NativeAd()
        ad.parseCommonData(feedAdJson(), false)
        // Called after parsing and before any proxy is bound.
        ad.setupRequest()

        assertEquals("7001", ad.adId)
        // Both URLs are kept in order, and the first one is the first image URL.
        assertEquals(listOf("https://img.test/a.jpg", "https://img.test/b.jpg"), ad.trackUrls)
        assertEquals("https://img.test/a.jpg", ad.firstImageUrl)
        assertEquals(3, JSONObject(ad.logExtra).getInt("rit"))
        // Parsing alone binds no proxy.
        assertFalse(ad.isProxyBound)

        val noFill = PlaceholderNativeAd()
        // With the placeholder bound, the ad is not a native feed ad, has no nativeAd and counts
        // as a failed load.
        ad.bindAdProxy(noFill, "feed_ad")
        assertTrue(ad.isProxyBound)
        assertFalse(ad.isNativeFeedAd)
        assertNull(ad.nativeAd)
        assertTrue(NativeAd.isLoadFailed(ad))

        // the first proxy wins until the default one is bound again
        ad.bindAdProxy(PlaceholderNativeAd(), "feed_ad")
        // A second placeholder does not replace the first.
        assertSame(noFill, ad.proxyAd)
        ad.bindDefaultProxy()
        // Binding the default proxy clears the bound state, so a later bind can take effect.
        assertFalse(ad.isProxyBound)
    }

    @Test
    fun missingLogExtraKeepsTheFieldsReadBeforeIt() {
        val ad = NativeAd()
        // Without log_extra, the id and both URLs are still read, and logExtra stays the empty
        // string.
        ad.parseCommonData(feedAdJson(withLogExtra = false), false)
        assertEquals("7001", ad.adId)
        assertEquals(2, ad.trackUrls.size)
        assertEquals("", ad.logExtra)
    }

    @Test
    fun itemWithoutCommonDataLeavesTheAdEmpty() {
        val ad = NativeAd()
        // JSON without common_data leaves commonData null, adId the empty string and trackUrls an
        // empty list rather than null.
        ad.parseCommonData(JSONObject().put("id", 1), false)
        assertNull(ad.commonData)
        assertEquals("", ad.adId)
        assertTrue(ad.trackUrls.isEmpty())
    }
}
