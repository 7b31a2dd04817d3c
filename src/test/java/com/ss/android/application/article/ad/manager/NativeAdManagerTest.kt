/*
 * Exercises the ad managers behind the main page: the refresh throttle of the native ad manager
 * and the params built by AdManager. It also checks the banner ad-info upload composer and the
 * daily count of detail-page leaves in InterstitialAdHelper. Two tests reset private state by
 * reflection, because AdManager and the helper are single instances for the whole JVM.
 */
package com.ss.android.application.article.ad.manager

import android.app.Application
import com.bytedance.ad.symphony.listener.AdCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ss.android.application.article.ad.model.AdConfigs
import com.ss.android.application.article.ad.util.AdInfoJsonComposer
import com.ss.android.application.article.ad.util.InterstitialAdHelper
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The main page refreshes the native ads through NativeAdManager (AdManager and its ad SDK
 * managers); the interstitial helper counts detail-page leaves per day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeAdManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SharePrefHelper.getInstance().setConfig(
            com.ss.android.framework.ConfigParams.Builder().setContext(app).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
    }

    @Test
    fun refreshPreloadsTheFeedAdsAtMostOnceInTenMinutes() {
        // the one AdManager of the JVM: a main page test may have refreshed within the ten minutes
        SymphonyNativeAdManager::class.java.getDeclaredField("lastPreloadTime").apply { isAccessible = true }
            .setLong(AdManager.getInstance(app).nativeAdManager, 0L)
        // Nothing fills here, so each requested placement shows up through onAdFailed with its id.
        val requested = mutableListOf<String>()
        AdManager.getInstance(app).nativeAdManager.addCallback(object : AdCallback {
            override fun onAdLoaded(placementId: String) {}

            override fun onAdFailed(placementId: String, errorCode: Int) {
                requested += placementId
            }
        })

        // The second call comes right after the first, inside the ten minutes, so it must add no
        // requests. The list then equals the filtered codes exactly once each, in order.
        NativeAdManager.getInstance(app).refreshNativeAds()
        NativeAdManager.getInstance(app).refreshNativeAds()

        assertEquals(AdConfigs.AdCodeGroups.filteredCodes.toList(), requested)
    }

    @Test
    fun adParamsCarryTheUsersChoicesAndTheModeOnlyWhenGiven() {
        // With personalised ads off, the params must carry 0.
        BuzzAdProvider.getAdTracker().getPersonalizedAdsSetting().setValue(false)

        val withMode = JSONObject(AdManager.getInstance(app).buildAdParams("refresh"))
        // Built without a mode, so no mode key may appear at all.
        val plain = JSONObject(AdManager.getInstance(app).buildDefaultAdParams())

        assertEquals(0, withMode.getInt("enable_personalized_ads"))
        assertEquals("refresh", withMode.getString("mode"))
        assertFalse(plain.has("mode"))
    }

    @Test
    fun adInfoUploadKeepsAPlacementThatOnlyTheBannersHave() {
        // One feed placement with provider 3 appears only in the banner source; the other source
        // has an empty list.
        val banner = """{"ad_info_upload":[{"placement_type":"feed","preloaded_ad_info":{"provider_id":3}}]}"""

        // The composed upload keeps that single entry with provider 3 intact.
        val upload = AdInfoJsonComposer.composeBannerAdInfoJson(JsonParser(), listOf("feed"), banner, """{"ad_info_upload":[]}""", null)

        assertEquals(1, upload.size())
        assertEquals(3, upload[0].asJsonObject.getAsJsonObject("preloaded_ad_info").get("provider_id").asInt)
    }

    @Test
    fun detailLeavesAreCountedFromZeroEachDay() {
        val settings = BuzzAdProvider.getAdTracker()
        // The stored time lies two days back. The values 7 and 3 stand as stale counts from that
        // earlier day.
        settings.getExpireMillis().setValue(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        settings.getCacheSizeLimit().setValue(7)
        settings.getBatchSize().setValue(3)
        // the helper reads the day at its creation: a new one, as at the app's start
        InterstitialAdHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

        val helper = InterstitialAdHelper.getInstance(app)
        // Two leaves give 2 rather than 9, so counting restarted from zero. The batch value is
        // reset to invalidValue.
        helper.handleDetailLeave()
        helper.handleDetailLeave()

        assertEquals(2, settings.getCacheSizeLimit().value)
        assertEquals(InterstitialAdHelper.invalidValue, settings.getBatchSize().value)
    }
}
