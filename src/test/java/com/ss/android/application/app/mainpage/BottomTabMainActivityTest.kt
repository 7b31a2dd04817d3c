/*
 * Starts BottomTabMainActivity with the package's launcher intent, as the home screen would, and
 * reads the text of its bottom tab bar. startFromTheLauncher sets up the activity and drains the
 * main looper once, so work posted during start has run before the assertions. The second test
 * posts a sticky GuideRecord on the default EventBus first and expects the started page to remove
 * it. The finally block removes it in any case, so a failing run does not leave the sticky event
 * for later tests that use the same bus.
 */
package com.ss.android.application.app.mainpage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.event.GuideRecord
import com.ss.android.article.mynews.br.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BottomTabMainActivityTest {

    /**
     * Collects every TextView's text depth-first, so the tab titles can be checked without knowing
     * the bar's layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun startFromTheLauncher(): BottomTabMainActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun theLauncherShowsTheMainPageWithItsBottomTabs() {
        val activity = startFromTheLauncher()

        assertFalse(activity.isFinishing)
        val tabs = texts(activity.findViewById(R.id.bottom_tab))
        // containsAll ignores order and extra tabs, and the collected list serves as the failure
        // message.
        assertTrue(tabs.toString(), tabs.containsAll(listOf("Video", "Me")))
    }

    @Test
    fun theMainPageConsumesTheGuideRecordADetailPageLeftBehind() {
        val record = GuideRecord().apply { source = "A video"; type = "1"; shown = true }
        EventBus.getDefault().postSticky(record)
        try {
            val activity = startFromTheLauncher()

            assertFalse(activity.isFinishing)
            assertNull(EventBus.getDefault().getStickyEvent(GuideRecord::class.java))
        } finally {
            EventBus.getDefault().removeStickyEvent(record)
        }
    }
}
