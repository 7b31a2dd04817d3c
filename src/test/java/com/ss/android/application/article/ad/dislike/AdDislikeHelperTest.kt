/*
 * Opens the dislike sheet of a NativeAd through AdDislikeHelper.showDislike on a plain activity
 * and inspects the DislikeDialog that Robolectric records as the latest dialog. The third test
 * runs under TestArticleBusinessApplication. It routes network calls to an AnsweringServer and
 * binds an in-house proxy built from the ad itself. It then picks an entry through the dialog's
 * listener and waits for the posted dislike body. The network config is restored after every test.
 */
package com.ss.android.application.article.ad.dislike

import android.app.Activity
import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.article.ad.model.ad.AdData
import com.ss.android.application.article.ad.model.ad.AdDislikeReason
import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.article.ad.model.ad.createInhouseNativeAd
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.TestArticleBusinessApplication
import com.ss.android.network.threadpool.idleUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The dislike sheet of a feed ad lists one dislike entry (the ad's first dislike reason) and one
 * report entry; an ad without reasons shows no sheet. Picking the dislike entry of an in-house ad
 * posts the dislike: the ad's log extra, its creative id and the reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdDislikeHelperTest {
    /**
     * Captured at construction, so restoreNet undoes the answering config that only the third test
     * installs.
     */
    private val previousNet = TTNetManager.INSTANCE.config

    @After
    fun restoreNet() = TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previousNet)

    @Test
    fun adWithReasonsShowsTheDislikeAndReportEntries() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = NativeAd().apply {
            // Three reasons across the two lists still give only two rows, not three.
            primaryTrackers = listOf(AdDislikeReason(3, "Not interested"), AdDislikeReason(4, "Seen it"))
            secondaryTrackers = listOf(AdDislikeReason(7, "Misleading"))
        }

        AdDislikeHelper.showDislike(ad, page, "feed_ad", null)

        // The cast fails the test if the latest dialog is any other kind.
        val sheet = ShadowDialog.getLatestDialog() as DislikeDialog
        assertTrue(sheet.isShowing)
        val list = sheet.findViewById<RecyclerView>(R.id.ad_dislike_recycler_list)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun adWithoutReasonsShowsNothing() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        // A NativeAd with no reasons at all.
        AdDislikeHelper.showDislike(NativeAd(), page, "feed_ad", null)

        // Null means no dialog was created anywhere in this test.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    @Config(application = TestArticleBusinessApplication::class)
    fun dislikingAnInhouseAdPostsItsLogExtraCreativeAndReason() {
        // Has no canned answers; the test uses it only for the strings it records in requests.
        val server = AnsweringServer(emptyMap())
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(server))
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = NativeAd().apply {
            // Gives the ad its id "9" and a common_data. adData's mLogExtra carries req_id "r1",
            // which the posted body must echo.
            parseCommonData(JSONObject().put("common_data", JSONObject().put("ad_id", "9").put("log_extra", JSONObject())), false)
            adData = AdData().apply {
                mId = 9
                mTitle = "Title"
                mButtonText = "Install"
                mLogExtra = """{"req_id":"r1"}"""
            }
            primaryTrackers = listOf(AdDislikeReason(3, "Not interested"))
        }
        // The in-house model is built from the same ad and bound as its proxy before the sheet is
        // shown.
        ad.bindAdProxy(ad.createInhouseNativeAd(page, "feed_ad"), "feed_ad")

        AdDislikeHelper.showDislike(ad, page, "feed_ad", null)
        (ShadowDialog.getLatestDialog() as DislikeDialog).listener!!.onReasonSelected(-2)
        // Polls until a request to the dislike path has been recorded.
        idleUntil { server.requests.any { it.contains("/ad/dislike") } }

        val posted = server.requests.first { it.contains("/ad/dislike") }
        // A recorded entry has its JSON body after the first space, so the substring from just
        // past it parses as the body.
        val body = JSONObject(posted.substring(posted.indexOf(' ') + 1))
        assertEquals("r1", body.getString("req_id"))
        // Creative id 9 comes from mId, and reason 3 comes from the first primary reason.
        assertEquals(9, body.getInt("creative_id"))
        assertEquals(3, body.getInt("dislike_reason"))
    }
}
