package com.ss.android.uilib.textview

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The breaking-news carousel: each headline keeps its index (an empty one too), the listener hears
 * each headline that comes into view and a click on the one shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CarouselViewFlipperTest {

    @Test
    fun linesKeepTheirIndexForShowsAndClicks() {
        val heard = ArrayList<String>()
        val flipper = CarouselViewFlipper(RuntimeEnvironment.getApplication())
        flipper.setItemClickListener(object : CarouselViewFlipper.ItemClickListener {
            override fun onItemClick(index: Int, data: String) { heard.add("click $index '$data'") }
            override fun onItemShow(index: Int) { heard.add("show $index") }
        })

        flipper.setTexts(listOf("Flood warning", null, "Election results"))
        flipper.showNext()
        flipper.getChildAt(flipper.displayedChild).performClick()
        flipper.showNext()
        flipper.showNext()

        assertEquals(3, flipper.childCount)
        assertEquals(listOf("show 0", "show 1", "click 1 ''", "show 2", "show 0"), heard)
    }
}
