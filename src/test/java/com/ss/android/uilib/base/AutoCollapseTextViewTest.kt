/*
 * Checks that a collapsing text built from an attribute set with maxLines 2 keeps only the first
 * two lines of a four-line text and ends in the unfold label. Measuring at an exact width of 1000
 * with unspecified height is the step that makes the view lay out and cut its text.
 */
package com.ss.android.uilib.base

import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A collapsing text from a layout: the layout's max lines decide where the text is cut. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoCollapseTextViewTest {

    @Test
    fun layoutMaxLinesCutsTheText() {
        val app = RuntimeEnvironment.getApplication()
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build()
        val view = AutoCollapseTextView(app, attrs)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Four short lines against a limit of two: Rain and Wind should stay, and Snow and Sun
        // should go.
        view.setContent("Rain\nWind\nSnow\nSun")
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)

        val shown = view.text.toString()
        assertEquals(true, shown.startsWith("Rain\nWind"))
        // The shown text is the failure message, so a failing run prints what was actually kept.
        // The label is expected after one space.
        assertEquals(shown, true, !shown.contains("Snow") && shown.endsWith(" " + app.getString(R.string.detail_unfold_read_txt)))
    }
}
