/*
 * Calls FeedAdBinder on FeedItem objects built by hand. A type 5 item with ad JSON is bound to a
 * NativeAd, and its viewTime and group key come from the ad id. A type 0 item, or a null JSON,
 * makes the binder return false and leaves detail and viewTime at their empty values. An ad JSON
 * without ad_id still binds but yields an empty group key.
 */
package com.ss.android.application.article

import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.article.article.FeedItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A feed ad cell (type 5) gets its NativeAd and a group key of category, type and ad id; any other
 * cell is left alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedAdBinderTest {

    @Test
    fun bindsAdCellWithGroupKey() {
        // Type 5 with category "news"; the 100L is not read by any assertion here.
        val item = FeedItem(5, "news", "", 100L)
        // The group key joins category, type and ad id with dashes: "news", 5 and 42 give
        // "news-5-42".
        val json = JSONObject().put("ad_id", 42L).put("log_pb", "lp").put("common_data", JSONObject())

        assertTrue(FeedAdBinder.bindFeedAd(item, json, false, false))

        // viewTime is expected to equal the ad id, 42.
        assertEquals(42L, item.viewTime)
        assertEquals("news-5-42", item.groupKey)
        val ad = item.detail as NativeAd
        assertTrue(ad.hasClickHandler)
    }

    @Test
    fun leavesOtherCellsAlone() {
        val item = FeedItem(0, "news", "", 100L)

        // Both entry points refuse a type 0 item, and bindFeedAd also returns false when given
        // null JSON.
        assertFalse(FeedAdBinder.bindAd(item, JSONObject().put("ad_id", 42L), false, false))
        assertFalse(FeedAdBinder.bindFeedAd(item, null, false, false))

        assertNull(item.detail)
        assertEquals(0L, item.viewTime)
    }

    @Test
    fun missingAdIdGivesEmptyKey() {
        val item = FeedItem(5, "news", "", 100L)

        // With no ad_id the bind still returns true, but the key is the empty string rather than a
        // partial "news-5-".
        assertTrue(FeedAdBinder.bindFeedAd(item, JSONObject().put("common_data", JSONObject()), false, false))

        assertEquals("", item.groupKey)
    }
}
