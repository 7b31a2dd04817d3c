/*
 * The track handler is called directly with a name, a JSON property string and version 3.
 * Robolectric's captured log is then polled for an AppLog line that names the event and carries
 * the property's value.
 */
package com.ss.android.buzz.bridge.module.event

import android.app.Activity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** An event that a web page tracks (app.trackEvent, v3) reaches the app log with its properties. */
@RunWith(RobolectricTestRunner::class)
class StatisticBridgeModuleTest {

    @Test
    fun aWebPagesEventReachesTheAppLog() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        StatisticBridgeModule().onTrackEvent(activity, "rt_share", "{\"position\":\"detail\"}", 3)

        // The log line may arrive after the call returns, so the test idles the looper and sleeps
        // in turns for up to five seconds.
        val deadline = System.currentTimeMillis() + 5_000
        fun logged() = ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event rt_share") && "detail" in it.msg }
        while (!logged() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // The failure message lists every AppLog line caught.
        assertTrue(ShadowLog.getLogsForTag("AppLog").toString(), logged())
    }
}
