/*
 * Checks that the FeatureFlagService registered with ServiceManager is an AppVariantChecker, and
 * that its answers follow the global AppConstants fields as they stand at each call. The tests
 * write APP_ID, CHANNEL, defaultChannel and accountEnabled directly. The saved fields capture
 * those values when the instance is built, and tearDown restores them because the globals outlive
 * the test.
 */
package com.ss.android.framework.statistic

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The feature flags that the start reads come from the build's app id and channel through the
 * registered FeatureFlagService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppVariantCheckerTest {

    private val savedAppId = AppConstants.APP_ID
    private val savedChannel = AppConstants.CHANNEL
    private val savedDefaultChannel = AppConstants.defaultChannel
    private val savedAccountEnabled = AppConstants.accountEnabled

    @After
    fun tearDown() {
        AppConstants.APP_ID = savedAppId
        AppConstants.CHANNEL = savedChannel
        AppConstants.defaultChannel = savedDefaultChannel
        AppConstants.accountEnabled = savedAccountEnabled
    }

    @Test
    fun flagsFollowTheAppIdAndChannel() {
        val flags = ServiceManager.getService(FeatureFlagService::class.java)
        assertTrue(flags is AppVariantChecker)

        // 1211 belongs to the five-id group but not to the 1131/1132 pair.
        AppConstants.APP_ID = 1211
        assertTrue(flags.isApp1211())
        assertTrue(flags.isApp1131Or1132Or1194Or1195Or1211())
        assertFalse(flags.isApp1131Or1132())

        AppConstants.APP_ID = 1222
        AppConstants.CHANNEL = "1184"
        assertTrue(flags.isApp1222WithChannel1184())
        // A null channel fails this check, just as a different channel would.
        AppConstants.CHANNEL = null
        assertFalse(flags.isApp1222WithChannel1184())
    }

    @Test
    fun emptyChannelFallsBackToTheDefaultAndNoAccountsMeanNoCookies() {
        val flags = ServiceManager.getService(FeatureFlagService::class.java)
        AppConstants.defaultChannel = "gp"
        // An empty channel counts as unset, so getChannel falls back to defaultChannel; any
        // non-empty value is returned as it is.
        AppConstants.CHANNEL = ""
        assertEquals("gp", flags.getChannel())
        AppConstants.CHANNEL = "huawei"
        assertEquals("huawei", flags.getChannel())

        AppConstants.accountEnabled = false
        assertFalse(flags.hasAccountCookies())
    }

    @Test
    fun noStoredCookiesGiveNoAccountCookie() {
        val flags = ServiceManager.getService(FeatureFlagService::class.java)
        // The result pairs a found flag with the value; nothing stored gives false and an empty
        // string, not null.
        assertEquals(Pair(false, ""), flags.getAccountCookie("sessionid"))
    }
}
