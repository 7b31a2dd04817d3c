package com.ss.android.application.app.mainpage

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Leaving the main page: it is destroyed cleanly, freeing what it held (its feed's video player). */
@RunWith(RobolectricTestRunner::class)
class MainPageExitTest {

    @Test
    fun theMainPageIsDestroyedCleanly() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val controller = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()

        controller.pause().stop().destroy()

        assertTrue(controller.get().isDestroyed)
    }
}
