package com.ss.android.application.app.mainpage

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Job 10: leaving the main page tears the home tab down (its location client is asked to connect). */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentDestroyTest {

    private fun find(fm: FragmentManager): HomeFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? HomeFragment ?: find(it.childFragmentManager) }

    @Test
    fun closingTheMainPageDestroysTheHomeTab() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val controller = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()
        val home = find(controller.get().supportFragmentManager)!!

        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()

        assertEquals(Lifecycle.State.DESTROYED, home.lifecycle.currentState)
    }
}
