package com.ss.android.buzz.base

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.Window
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A page started with a transition asks its window for activity transitions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuzzAbsActivityTest {

    /** A page whose theme leaves activity transitions off, so only the page's own request turns them on. */
    class PlainBuzzActivity : BuzzAbsActivity() {
        override fun onCreate(bundle: Bundle?) {
            setTheme(android.R.style.Theme_Holo_Light)
            super.onCreate(bundle)
        }
    }

    @Test
    fun aPageStartedWithATransitionRequestsActivityTransitions() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlainBuzzActivity::class.java)
            .putExtra("with_transition", true)
        val activity = Robolectric.buildActivity(PlainBuzzActivity::class.java, intent).create().get()

        assertTrue(activity.window.hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS))
    }
}
