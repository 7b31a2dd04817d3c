package com.ss.android.application.article.ad.dislike

import android.app.Activity
import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.ad.model.ad.AdDislikeReason
import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The dislike sheet of a feed ad lists one dislike entry (the ad's first dislike reason) and one
 * report entry; an ad without reasons shows no sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdDislikeHelperTest {

    @Test
    fun adWithReasonsShowsTheDislikeAndReportEntries() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = NativeAd().apply {
            primaryTrackers = listOf(AdDislikeReason(3, "Not interested"), AdDislikeReason(4, "Seen it"))
            secondaryTrackers = listOf(AdDislikeReason(7, "Misleading"))
        }

        AdDislikeHelper.showDislike(ad, page, "feed_ad", null)

        val sheet = ShadowDialog.getLatestDialog() as DislikeDialog
        assertTrue(sheet.isShowing)
        val list = sheet.findViewById<RecyclerView>(R.id.ad_dislike_recycler_list)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun adWithoutReasonsShowsNothing() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        AdDislikeHelper.showDislike(NativeAd(), page, "feed_ad", null)

        assertNull(ShadowDialog.getLatestDialog())
    }
}
