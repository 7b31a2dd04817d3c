package com.ss.android.buzz.live.ui.widget

import android.view.LayoutInflater
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The live avatar is a view that a layout declares: the inflater builds it from the layout's tag. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HeloLiveAvatarViewTest {

    @Test
    fun theInflaterBuildsTheAvatarFromALayoutTag() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication())
            .createView("HeloLiveAvatarView", "com.ss.android.buzz.live.ui.widget.", Robolectric.buildAttributeSet().build())

        assertTrue(view is HeloLiveAvatarView)
    }
}
