package com.ss.android.buzz.router2.action

import android.app.Application
import android.os.Bundle
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The cricket pages are routes (//cricket/main, //cricket/myteam/show) whose Activities the app
 * does not hold: the launchers build the routes and nothing opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CricketLauncherTest {

    @Test
    fun cricketRoutesOpenNothingWithoutTheirActivities() {
        val app = RuntimeEnvironment.getApplication()

        CricketLauncher().openCricketMain(app, Bundle().apply { putString("enter_from", "push") })
        TeamShowLauncher().openTeamShow(app, 12L, 7L, "#ff0000")

        assertNull(shadowOf(app).nextStartedActivity)
    }
}
