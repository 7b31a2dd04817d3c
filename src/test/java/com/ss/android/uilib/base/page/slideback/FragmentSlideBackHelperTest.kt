/*
 * Checks that a drag of 300 px to the right moves the top child by the same amount and sets the
 * lower child's alpha to 0.7. The helper gets two children and a listener that always allows
 * sliding back. It is laid out at 1000 by 1000 inside a host frame, so the drag distance can be
 * read as a fraction of the width.
 */
package com.ss.android.uilib.base.page.slideback

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Sliding a fragment back: a rightward drag moves the content and fades the view behind it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentSlideBackHelperTest {

    @Test
    fun dragMovesContentAndFadesBackground() {
        val app = RuntimeEnvironment.getApplication()
        val helper = FragmentSlideBackHelper(app, null, 0)
        val background = View(app)
        val content = View(app)
        // Added in this order, the first child is the background that fades and the last is the
        // content that moves.
        helper.addView(background)
        helper.addView(content)
        helper.setOnDragListener(object : SlideBackListener {
            override fun canSlideBack(view: View) = true
            override fun onSlideBackFinished(view: View) {}
        })
        val host = FrameLayout(app)
        host.addView(helper)
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        host.measure(exactly, exactly)
        host.layout(0, 0, 1000, 1000)

        val time = SystemClock.uptimeMillis()
        helper.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 500f, 0))
        // From x 100 to x 400 is 300 px of a 1000 px width: the content's left becomes 300 and the
        // background's alpha drops by 0.3 to 0.7.
        helper.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_MOVE, 400f, 500f, 0))

        assertEquals(300, content.left)
        assertEquals(0.7f, background.alpha, 0.001f)
    }
}
