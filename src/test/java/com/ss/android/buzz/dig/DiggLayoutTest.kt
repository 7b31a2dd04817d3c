/*
 * Builds a DiggLayout as an activity's content view and calls showDiggAt(500f, 800f). It then
 * checks that exactly one ImageView child was added, with FrameLayout margins that place the heart
 * relative to that point.
 */
package com.ss.android.buzz.dig

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A digg shows a heart whose bottom edge sits on the touch point, centred on it horizontally.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiggLayoutTest {

    @Test
    fun heartIsPlacedAboveTheTouchPoint() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = DiggLayout(activity)
        activity.setContentView(layout)
        val density = activity.resources.displayMetrics.density
        // The heart is 72 by 79 dp, converted to pixels with the screen density and truncated. At
        // density 1, the left margin is 500 - 72/2 = 464 and the top margin is 800 - 79 = 721.
        val width = (72 * density).toInt()
        val height = (79 * density).toInt()

        layout.showDiggAt(500f, 800f)

        assertEquals(1, layout.childCount)
        val heart = layout.getChildAt(0)
        assertTrue(heart is ImageView)
        val params = heart.layoutParams as FrameLayout.LayoutParams
        assertEquals(500 - width / 2, params.leftMargin)
        assertEquals(800 - height, params.topMargin)
    }
}
