package com.ss.android.application.app.schema

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A link in the app's own scheme (snssdk followed by the app id that the started program
 * configures) is taken as the app's own and opens in the deep-link screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppSchemeLinkTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aLinkInTheAppsOwnSchemeOpensTheDeepLinkScreen() {
        assertTrue(AdsAppActivity.handleDeepLink(app, "snssdk1116://detail?group_id=5"))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(AdsAppActivity::class.java.name, started.component!!.className)
        assertEquals("5", started.data!!.getQueryParameter("group_id"))
    }
}
