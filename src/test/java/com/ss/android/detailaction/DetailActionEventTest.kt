/*
 * Each test builds a DetailActionEvent from a DetailTabAction target, an action type parsed from
 * its name, an int, a JSON string of extra fields and a time in milliseconds. It then parses
 * buildJson's output, or checks that there is none.
 */
package com.ss.android.detailaction

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A user action on an article or a source is sent to the server as JSON named by its action and
 * target types.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DetailActionEventTest {

    @Test
    fun articleDiggCarriesItsIdsInSeconds() {
        // DetailTabAction(11, 22, 3) supplies group_id, item_id and aggr_type in that order. The
        // time 1500 ms is expected as 1, so milliseconds are cut down to whole seconds.
        val event = DetailActionEvent(DetailTabAction(11L, 22L, 3), DetailActionEvent.parseActionType("digg"), 1, "", 1500L)

        val json = JSONObject(event.buildJson()!!)

        assertEquals("digg", json.getString("action_type"))
        assertEquals("article", json.getString("target_type"))
        assertEquals(1L, json.getLong("time"))
        assertEquals(11L, json.getLong("group_id"))
        assertEquals(22L, json.getLong("item_id"))
        assertEquals(3, json.getInt("aggr_type"))
    }

    @Test
    fun sourceFallsBackToItemIdAndUnknownActionGivesNothing() {
        // A subscribe action targets source_info. With group id 0, the id field comes from the
        // item id 7, and the keys of the extra JSON are lifted to the top level, so from is feed.
        val source = DetailActionEvent(DetailTabAction(0L, 7L, 0), DetailActionEvent.parseActionType("subscribe"), 5, "{\"from\":\"feed\"}", 2000L)
        val json = JSONObject(source.buildJson()!!)
        assertEquals("source_info", json.getString("target_type"))
        assertEquals(7L, json.getLong("id"))
        assertEquals("feed", json.getString("from"))

        // An unknown name parses to a type that isValid rejects, and buildJson then returns null.
        val unknown = DetailActionEvent(DetailTabAction(1L), DetailActionEvent.parseActionType("wave"), 1, "", 2000L)
        assertFalse(unknown.isValid())
        assertNull(unknown.buildJson())
    }
}
