/*
 * Builds a native ad through the services registered in ServiceManager, attaches it to a launch
 * intent for the ActivityProvider's target class, and starts that page with Robolectric to check
 * that it reads the same ad back. The order matters: the intent handler must store the ad against
 * the intent before the activity is set up, since the page looks its ad up from that intent.
 */
package com.ss.android.application.article.ad.view

import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.bytedance.ad.symphony.model.config.AdConfig
import com.bytedance.ad.symphony.model.config.AdPlacement
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.gateway.ActivityProvider
import com.ss.android.application.article.ad.gateway.AdIntentHandler
import com.ss.android.application.article.ad.gateway.AdProvider
import com.ss.android.application.article.ad.model.ad.AdData
import com.ss.android.article.mynews.br.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The ad detail page that a feed ad opens (the ActivityProvider's target) finds its ad
 * through the key of the launching intent and shows its title; without an ad it closes.
 */
@RunWith(RobolectricTestRunner::class)
class VideoAdDetailActivityTest {

    @Test
    fun theAdOfTheIntentShowsOnTheDetailPage() {
        val app = RuntimeEnvironment.getApplication()
        // A minimal in-house ad. The type and the title are the fields this test later reads back
        // from the page.
        val data = AdData().apply {
            mId = 77
            mType = "web"
            mTitle = "Ad title"
            mButtonText = "Open"
        }
        // createNativeAd may return null, hence the !!. Empty config, placement and extras are
        // enough for it to wrap the data.
        val ad = ServiceManager.getService(AdProvider::class.java)
            .createNativeAd(app, AdConfig(), AdPlacement(), data, "feed_ad", JSONObject())!!
        val target = ServiceManager.getService(ActivityProvider::class.java).getTargetClass()
        assertSame(VideoAdDetailActivity::class.java, target)
        val intent = Intent(app, target)
        // This puts the ad's key into the intent. Without this step the page finds no ad and
        // finishes, as the second test shows.
        ServiceManager.getService(AdIntentHandler::class.java).handleIntent(app, intent, ad)

        val activity = Robolectric.buildActivity(VideoAdDetailActivity::class.java, intent).setup().get()

        // assertSame, not assertEquals: the page must get the very object that was handed to the
        // intent handler.
        assertSame(ad, activity.adModel)
        assertEquals("Ad title", activity.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun withoutAnAdThePageCloses() {
        // An intent with no ad in it.
        val activity = Robolectric.buildActivity(VideoAdDetailActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
