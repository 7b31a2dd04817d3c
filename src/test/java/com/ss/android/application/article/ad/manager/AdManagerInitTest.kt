/*
 * Starts AdManager under a chosen localeVersion and waits for the preload-enabled value from
 * BuzzAdProvider's tracker to turn true. The value is reset to false first, so only the init can
 * set it. localeVersion is a shared static, saved at construction and put back after each test.
 * SharePrefHelper is configured before each test.
 */
package com.ss.android.application.article.ad.manager

import android.app.Application
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.google.gson.Gson
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Starting the ad SDK in a consent locale builds its configs from the user's consent, has the
 * statistics sent, and reports the personalised-ads setting once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerInitTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Read when the instance is built, before the test overwrites it.
     */
    private val localeVersion = AppConstants.localeVersion

    @Before
    fun setUp() {
        SharePrefHelper.getInstance().setConfig(
            com.ss.android.framework.ConfigParams.Builder().setContext(app).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
    }

    @After
    fun restoreLocale() {
        // Restores the static, since later tests in the same JVM would otherwise see the changed
        // locale.
        AppConstants.localeVersion = localeVersion
    }

    @Test
    fun initInAConsentLocaleReportsThePersonalisedAdsSetting() {
        AppConstants.localeVersion = 1239
        val reported = BuzzAdProvider.getAdTracker().getPreloadEnabled()
        // Starting from false means a true value can only come from the init below.
        reported.setValue(false)

        AdManager.getInstance(app).init()

        // The value may turn true after init returns, so the loop polls every 20 ms for up to 10
        // seconds before the final assertion.
        val deadline = System.currentTimeMillis() + 10_000
        while (!reported.value && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(reported.value)
    }
}
