package com.ss.android.application.article.nearby.poi

import com.ss.android.buzz.PoiItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 14 (nearby channel): the nearby feed's point of interest follows where the user is; without a known location
 * there is none, and the feed's listeners are not told of a change.
 */
@RunWith(RobolectricTestRunner::class)
class PoiManagerTest {
    private val heard = mutableListOf<PoiItem?>()
    private val listener = object : PoiItemListener {
        override fun onPoiChanged(item: PoiItem?) {
            heard.add(item)
        }
    }

    @After
    fun tearDown() {
        PoiManager.removeListener(listener)
    }

    @Test
    fun withoutALocationNoPointIsSetAndNobodyIsTold() {
        PoiManager.addListener(listener)
        val before = PoiManager.getCurrentPoi()

        PoiManager.requestPoi()

        assertEquals(before, PoiManager.getCurrentPoi())
        assertEquals(emptyList<PoiItem?>(), heard)
    }
}
