/*
 * A Robolectric test that follows two hops of Intents. SettingActivityLauncher.start records an
 * intent on a plain host Activity, and that intent is built into BaseSettingActivity. A click on
 * the notifications row then records the next intent on that activity. Each hop is checked by
 * component class name, and the first also by its detail_source extra.
 */
package com.ss.android.application.app.mine

import android.app.Activity
import android.widget.TextView
import com.ss.android.application.app.mine.notifications.NotificationSettingActivity
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Opening the settings: the Me tab's launcher opens the settings page with its source; the page shows the
 * settings list under its title, and its notifications row opens the notification settings.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun theLauncherOpensTheSettingsListAndItsNotificationsRowOpensThatPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingActivityLauncher.start(host, null, "me_tab")
        // Read from the host's shadow, because the launcher starts the page from the host.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(BaseSettingActivity::class.java.name, opened.component!!.className)
        assertEquals("me_tab", opened.getStringExtra("detail_source"))

        // Building from the recorded intent keeps its extras on the activity under test.
        val activity = Robolectric.buildActivity(BaseSettingActivity::class.java, opened).setup().get()
        assertEquals(activity.getString(R.string.setting_title), activity.findViewById<TextView>(R.id.title).text.toString())
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(page is SettingFragment)
        val list = page!!.requireView()
        // Only checks that some version text is shown, not its value.
        assertTrue(list.findViewById<TextView>(R.id.current_version).text.isNotEmpty())

        list.findViewById<android.view.View>(R.id.notifications).performClick()
        // Read from the settings activity's shadow, since that activity starts the next page.
        val next = shadowOf(activity).nextStartedActivity
        assertNotNull(next)
        assertEquals(NotificationSettingActivity::class.java.name, next.component!!.className)
    }
}
