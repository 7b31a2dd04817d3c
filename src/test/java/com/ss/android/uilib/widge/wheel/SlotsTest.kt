/*
 * Checks a two-wheel picker: an upward drag on the first wheel moves its selection two rows on,
 * and refresh reports each wheel's current row to the listener. picker() builds both wheels with
 * 40 px rows, measures them at a width of 400 and lays them out. drag() sends down, two moves and
 * up, 50 ms apart, to one view. The listener's calls gather in heard as pairs of wheel index and
 * row text.
 */
package com.ss.android.uilib.widge.wheel

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A picker of two wheels: a drag on a wheel moves its selection row by row and the listener hears
 * the text of the row it comes to rest on; refresh tells where every wheel stands.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SlotsTest {

    /**
     * Starts empty in each test, because JUnit makes a new instance of the class for every test
     * method.
     */
    private val heard = ArrayList<Pair<Int, String>>()

    private fun picker(): Slots<String> {
        val slots = Slots<String>(RuntimeEnvironment.getApplication(), null, 0)
        slots.setOptions(listOf(
            WheelData(listOf("Jan", "Feb", "Mar", "Apr"), 0, 3, textSize = 16, itemHeight = 40),
            WheelData(listOf("1", "2", "3"), 1, 3, textSize = 16, itemHeight = 40)
        ))
        slots.setOnLoopViewSelectListener(object : Slots.OnLoopViewSelectListener {
            override fun onLoopViewSelected(index: Int, selected: String) {
                heard.add(index to selected)
            }
        })
        slots.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        slots.layout(0, 0, 400, slots.measuredHeight)
        return slots
    }

    private fun drag(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10f, (fromY + toY) / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10f, toY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10f, toY, 0))
    }

    @Test
    fun dragUpTwoRowsSelectsTheItemTwoFurtherOn() {
        val slots = picker()
        val months = slots.getChildAt(0)
        // Three rows of 40 px each.
        assertEquals(120, months.height)

        // An 80 px upward drag is two rows of 40, so the selection goes from Jan (index 0) to Mar
        // (index 2). Only the row it rests on is heard, not the rows it passed.
        drag(months, 100f, 20f)

        assertEquals(listOf(0 to "Mar"), heard)
        assertEquals(2, (months as LoopView<*>).selectedItem)
    }

    @Test
    fun refreshTellsWhereEachWheelStandsAndStopsAtTheEnds() {
        val slots = picker()
        val days = slots.getChildAt(1) as LoopView<*>
        // Position 7 lies past the last of the three days, so the selection stops at index 2, the
        // last day.
        days.setCurrentPosition(7)
        assertEquals(2, days.selectedItem)

        slots.refresh()

        // Refresh reports every wheel in wheel order: months still at Jan and days at 3. The
        // setCurrentPosition call above produced no entry of its own.
        assertEquals(listOf(0 to "Jan", 1 to "3"), heard)
    }
}
