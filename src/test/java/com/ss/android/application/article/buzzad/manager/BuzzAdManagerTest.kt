/*
 * Counts the cold start events logged under the AdSymphony tag while the feed-show setting in
 * BuzzAdProvider's tracker is on or off. Before each test, setUp gives SharePrefHelper its
 * context, Gson and key, ahead of any setting being read or written.
 */
package com.ss.android.application.article.buzzad.manager

import android.app.Application
import com.google.gson.Gson
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The ad loader that the app start asks for inits the ad SDK; once the feed shows, the
 * cold start event goes to the SDK's native ad manager, and only once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuzzAdManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SharePrefHelper.getInstance().setConfig(
            com.ss.android.framework.ConfigParams.Builder().setContext(app).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
    }

    /**
     * Only exact messages are counted, so other AdSymphony logs do not add to the count.
     */
    private fun coldStartEvents() =
        ShadowLog.getLogsForTag("AdSymphony").count { it.msg == "event helo_cold_start_app_open" }

    @Test
    fun coldStartEventIsSentOnceWhenTheFeedShows() {
        // The setting is written before the loader is asked for.
        BuzzAdProvider.getAdTracker().loadBuzzAdOnFeedShow().setValue(true)
        val loader = BuzzAdProvider.getAdLoader(app)!!

        loader.load()
        // Two closes, one event: the second close sends nothing more.
        loader.onClose()
        loader.onClose()

        assertEquals(1, coldStartEvents())
    }

    @Test
    fun noColdStartEventWhileTheSettingIsOff() {
        BuzzAdProvider.getAdTracker().loadBuzzAdOnFeedShow().setValue(false)
        // A manager built directly, never loaded, with the setting off: closing it sends nothing.
        BuzzAdManager(app).onClose()

        assertEquals(0, coldStartEvents())
    }
}
