/*
 * Turns the screen-state setting on, empties the stored screen-off times, starts push through the
 * registered PushInitializer and broadcasts a screen-off. It then polls until the stored list
 * fills or five seconds pass. The setting is shared by the whole run, so its value is read when
 * the test is built and put back after each test.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Intent
import com.bytedance.i18n.servicecache.ServiceManager
import com.jalnelin.sdk.setting.PushSettingModel
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Push's part of the delayed start (PushInitializer, as DelayedInitTask asks for it) registers the
 * screen receivers: a screen-off afterwards is recorded among the screen-off times.
 */
@RunWith(RobolectricTestRunner::class)
class PushInitializerTest {
    private val sendScreenState = PushSettingModel.getInstance().mEnableSendScreenStateEvent
    private val before = sendScreenState.getValue()

    /**
     * Runs even when the assertion fails, so later tests see the setting's earlier value.
     */
    @After
    fun restore() {
        sendScreenState.setValue(before)
    }

    @Test
    fun afterPushStartsAScreenOffIsRecorded() {
        sendScreenState.setValue(true)
        val offTimes = ServiceManager.getService(PushDataSource::class.java).getLightOffTimePref()
        // Starting empty lets the poll's isNullOrEmpty check tell this broadcast's record from an
        // earlier test's leftovers.
        offTimes.setStringValue("")

        ServiceManager.getService(PushInitializer::class.java).init()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))

        val deadline = System.currentTimeMillis() + 5_000
        // Recording may come after work queued on the main looper, so each pass idles that looper
        // and sleeps 20 ms, for at most 5,000 ms.
        while (offTimes.getStringValue().isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // One broadcast gives a JSON array of exactly one entry.
        assertEquals(1, JSONArray(offTimes.getStringValue()).length())
    }
}
