/*
 * Gets the AlertFactory from ServiceManager, checks that it is an AlertFactoryImpl, and checks
 * what isSupported returns for 2 and for 4. It then builds an alert on a Robolectric activity,
 * casts it to RateDialog and shows it. Clicking the ok button must pass BUTTON_POSITIVE to the
 * click listener given to createAlert.
 */
package com.ss.android.application.app.alert

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A server alert is shown through the registered AlertFactory as a RateDialog; its
 * buttons reach the given listeners, and icon types without an icon are not supported.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlertFactoryImplTest {

    @Test
    fun registeredFactoryShowsAlertAndReportsPositiveClick() {
        val factory = ServiceManager.getService(AlertFactory::class.java)
        assertTrue(factory is AlertFactoryImpl)
        assertTrue(factory.isSupported(2))
        assertFalse(factory.isSupported(4))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This starts at 0, which is not BUTTON_POSITIVE (-1), so the last check fails if the
        // listener never runs.
        var clickedWhich = 0
        val dialog = factory.createAlert(
            activity, "Enjoying the app?", "Rate", "Later", null, null, null,
            DialogInterface.OnClickListener { _, which -> clickedWhich = which },
            null, null, null, 2, 0, true, true, "Rate us", null
        ) as RateDialog
        dialog.show()

        // The ok button must carry the positive label passed to createAlert.
        val ok = dialog.findViewById<TextView>(R.id.btn_ok)
        assertEquals("Rate", ok.text.toString())
        // With this set of arguments, the single-line action button must stay GONE.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_single_line_action).visibility)
        ok.performClick()
        assertEquals(DialogInterface.BUTTON_POSITIVE, clickedWhich)
    }
}
