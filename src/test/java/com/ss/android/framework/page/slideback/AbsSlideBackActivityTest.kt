package com.ss.android.framework.page.slideback

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The base of the app's slide-back screens builds its title bar from the page layout, shows the
 * title it is given, and closes when the app's exit broadcast goes out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AbsSlideBackActivityTest {

    @Test
    fun pageShowsItsTitleAndClosesOnTheExitBroadcast() {
        val activity = Robolectric.buildActivity(AbsSlideBackActivity::class.java).create().get()

        activity.title = "Settings"
        assertEquals("Settings", activity.findViewById<TextView>(R.id.title).text.toString())
        assertFalse(activity.isFinishing)

        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(Intent("com.ss.android.common.app.action.exit_app"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
