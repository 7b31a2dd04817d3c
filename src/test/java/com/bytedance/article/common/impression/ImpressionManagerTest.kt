/*
 * Each test runs a real ImpressionManager under Robolectric against an attached
 * ImpressionFrameLayout, lets time pass by advancing the main looper's clock, and inspects what
 * packImpressions returns. The Manager subclass turns each packed list into a pair of the group's
 * key and its records, so the assertions can read them directly.
 */
package com.bytedance.article.common.impression

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * A view bound to an item counts the time it is on screen while the manager is resumed; packing
 * gives one event per list with a record per item.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImpressionManagerTest {

    /** Events of the test: the list's key and its records. */
    private class Manager(max: Int = Int.MAX_VALUE) : ImpressionManager<Pair<String, JSONArray>>(max) {
        /**
         * The cast is unchecked because the caller picks R; these tests only ever read pairs.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <R : Any> createImpressionData(group: ImpressionGroup, array: JSONArray): R =
            (group.keyName to array) as R
    }

    private val comments = object : ImpressionGroup {
        override fun getListType() = 2
        // Checked as the first half of each packed event.
        override fun getKeyName() = "group_42"
        override fun getExtra(): JSONObject? = null
    }

    /**
     * The extras put comment_id into each record beside impr_id. minDuration is the shortest time
     * on screen that the test expects to count.
     */
    private fun item(id: String, minDuration: Long = 0) = object : ImpressionItem {
        override fun getImpressionType() = 20
        override fun getImpressionId() = id
        override fun getImpressionExtras(): JSONObject = JSONObject().put("comment_id", id)
        override fun getMinViewabilityDuration() = minDuration
    }

    private lateinit var root: FrameLayout

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        root = FrameLayout(activity)
        activity.setContentView(root)
    }

    /**
     * Attaching, measuring and laying out gives the view a 200×200 area on screen. Idling runs the
     * posted work before any item is bound.
     */
    private fun showView(): ImpressionFrameLayout {
        val view = ImpressionFrameLayout(root.context)
        root.addView(view, ViewGroup.LayoutParams(200, 200))
        root.measure(1000, 1000)
        root.layout(0, 0, 1000, 1000)
        ShadowLooper.idleMainLooper()
        return view
    }

    @Test
    fun aShownItemIsRecordedWithTheTimeItWasOnScreen() {
        val manager = Manager()
        val view = showView()
        manager.bindImpression(comments, item("c1"), view)

        // Advancing the looper's clock by 1500 ms stands for the time the item is on screen.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        val events = manager.packImpressions()

        assertEquals(1, events.size)
        assertEquals("group_42", events[0].first)
        val record = events[0].second.getJSONObject(0)
        assertEquals("c1", record.getString("impr_id"))
        assertEquals("c1", record.getString("comment_id"))
        // The test allows at least 1500 ms, since the time counted may include any time before the
        // idle.
        assertTrue(record.getLong("duration") >= 1500)
        // A second pack returns nothing, because packing empties the records.
        assertTrue(manager.packImpressions().isEmpty())
    }

    @Test
    fun pausedTimeAndTooShortShowingsDoNotCount() {
        val manager = Manager()
        val view = showView()
        manager.bindImpression(comments, item("c2", minDuration = 1000), view)

        // 400 ms on screen is below the item's 1000 ms minimum, and the 5000 ms after pause must
        // not be added, so no record is expected.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        manager.pause()
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS)

        assertTrue(manager.packImpressions().isEmpty())
    }

    @Test
    fun aRemovedViewStopsCounting() {
        val manager = Manager()
        val view = showView()
        manager.bindImpression(comments, item("c3"), view)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // The 3000 ms after removal must not count: the range asks for the 300 ms shown and stays
        // below the 3300 ms that passed in all.
        root.removeView(view)
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS)

        val duration = manager.packImpressions().single().second.getJSONObject(0).getLong("duration")

        assertTrue("counted $duration ms", duration in 300..2999)
    }

    @Test
    fun anItemBoundAgainIsRecordedWithItsNewDisplayInfo() {
        val manager = Manager()
        val view = showView()
        manager.bindImpression(comments, item("c6"), view, ImpressionDisplayInfo { JSONObject().put("position", 1) })
        // Binding the same item to the same view again is expected to give a single record that
        // carries the newer display info (position 4).
        manager.bindImpression(comments, item("c6"), view, ImpressionDisplayInfo { JSONObject().put("position", 4) })
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        val record = manager.packImpressions().single().second.getJSONObject(0)

        assertEquals(4, record.getInt("position"))
    }

    @Test
    fun theOldestRecordsGoBeyondTheBuffer() {
        // With a buffer of one record, c4 goes out after flush and c5 is shown; the test expects
        // only c5 in the pack.
        val manager = Manager(max = 1)
        val view = showView()
        manager.bindImpression(comments, item("c4"), view)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        manager.flush()
        manager.bindImpression(comments, item("c5"), view)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        val records = manager.packImpressions().single().second

        assertEquals(1, records.length())
        assertEquals("c5", records.getJSONObject(0).getString("impr_id"))
    }
}
