/*
 * Checks, under Robolectric, how the float-window notifier turns a parsed push message into a
 * popup. A message whose extra carries floating_window_mode 1 is recognised and starts the popup
 * activity with that mode and the tap intent. A message without it starts nothing. Each test
 * parses JSON into a PushMessageModel, asks isWindowMessage first, calls showFloatWindow with the
 * launch intent that NotifyIntents builds, and reads the result back from the application's
 * shadow.
 */
package com.ss.android.application.app.notify.window

import android.content.Context
import android.os.Vibrator
import com.ss.android.application.app.notify.intent.NotifyIntents
import com.ss.android.application.app.notify.model.PushMessageModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push as a popup window, on the started program: a message in floating-window mode 1
 * opens the popup window screen, carrying the message and its tap intent; a plain message opens
 * no popup.
 */
@RunWith(RobolectricTestRunner::class)
class FloatWindowNotifierTest {

    /**
     * The application context is both where the popup is started from and the shadow whose
     * started-activity queue the tests read.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds the model through loadFromString, so the tests exercise JSON parsing rather than
     * fields set by hand.
     */
    private fun model(json: String) = PushMessageModel().apply { loadFromString(json) }

    @Test
    fun aWindowMessageOpensThePopupWindow() {
        val message = model("""{"id":7201,"title":"Goal","content":"1-0","open_url":"sslocal://detail?group_id=5","extra":{"floating_window_mode":1}}""")
        assertTrue(FloatWindowNotifier.isWindowMessage(message))

        FloatWindowNotifier.showFloatWindow(context, message, NotifyIntents.getLaunchIntent(context, message))

        // nextStartedActivity pops the oldest intent started on the application; null would mean
        // showFloatWindow started nothing.
        val popup = shadowOf(context).nextStartedActivity
        assertEquals(NotifyPopupWindowActivity::class.java.name, popup.component!!.className)
        // The default of 0 makes a missing extra fail the check instead of matching the expected
        // mode 1.
        assertEquals(1, popup.getIntExtra("floating_window_mode", 0))
        assertTrue(popup.hasExtra("notify_link_intent"))
    }

    @Test
    fun aPlainMessageOpensNoPopup() {
        val message = model("""{"id":7202,"title":"Goal","content":"1-0"}""")
        assertFalse(FloatWindowNotifier.isWindowMessage(message))

        FloatWindowNotifier.showFloatWindow(context, message, NotifyIntents.getLaunchIntent(context, message))

        // The plain message has no extra object at all, so the gate must hold when
        // floating_window_mode is entirely absent.
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun aPopupWithVibrationOnVibrates() {
        val options = NotifyAlertOptions().apply { vibrate = true }

        FloatWindowNotifier.applyAlertEffects(context, options)

        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The shadow vibrator is read right after the call without idling the looper, so the
        // vibration has to start synchronously.
        assertTrue(shadowOf(vibrator).isVibrating)
    }
}
