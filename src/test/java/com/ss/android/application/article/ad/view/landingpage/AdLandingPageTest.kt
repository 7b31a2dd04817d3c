/*
 * Creates an in-house web ad from a small AdData, asks it to open its landing page, and reads the
 * started intent from Robolectric's application shadow. That intent is then handed back to
 * AdIntentHandler.parseIntent, which must give back the same ad object, so the key written into
 * the intent and the lookup behind it have to agree.
 */
package com.ss.android.application.article.ad.view.landingpage

import org.robolectric.RuntimeEnvironment
import com.bytedance.ad.symphony.model.config.AdConfig
import com.bytedance.ad.symphony.model.config.AdPlacement
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.gateway.AdIntentHandler
import com.ss.android.application.article.ad.gateway.AdProvider
import com.ss.android.application.article.ad.model.ad.AdData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A click on an in-house web ad opens its landing page in the ad browser, which finds the
 * ad again through the key that the launching intent carries.
 */
@RunWith(RobolectricTestRunner::class)
class AdLandingPageTest {

    /**
     * Only the open URL differs between the tests. The id 42 comes back as the string key in the
     * intent.
     */
    private fun webAd(openUrl: String) = AdData().apply {
        mId = 42
        mType = "web"
        mOpenUrl = openUrl
        mTitle = "A title"
        mButtonText = "Open"
    }

    @Test
    fun webAdOpensItsLandingPageInTheAdBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val ad = ServiceManager.getService(AdProvider::class.java)
            .createNativeAd(app, AdConfig(), AdPlacement(), webAd("https://landing.test/page"), "feed_ad", JSONObject())!!

        // The application's shadow records the start, so no activity is needed to catch it.
        ad.openLandingPage()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(AdBrowserActivity::class.java.name, started.component!!.className)
        // The URL travels as the intent's data, not as an extra.
        assertEquals("https://landing.test/page", started.dataString)
        // The key is the ad id as a string: 42 becomes "42".
        assertEquals("42", started.getStringExtra("extra_ad_key"))
        assertSame(ad, ServiceManager.getService(AdIntentHandler::class.java).parseIntent(app, started).target)
    }

    @Test
    fun adWithoutAnOpenableUrlOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        val ad = ServiceManager.getService(AdProvider::class.java)
            .createNativeAd(app, AdConfig(), AdPlacement(), webAd(""), "feed_ad", JSONObject())!!

        ad.openLandingPage()

        // An empty URL starts no activity at all, so the shadow has nothing to return.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
