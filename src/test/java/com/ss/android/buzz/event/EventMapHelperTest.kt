/*
 * Exercises EventMapHelper.putParam, which reads a key from an EventParamHelper and writes it into
 * a map, optionally under a different key. The first test checks that present values keep their
 * type (String, Long and Int) and are renamed when a target key is given. The second checks that
 * absent keys whose default is one of the skip markers leave the map without that key. The third
 * checks that an absent key with any other default is written with that default.
 */
package com.ss.android.buzz.event

import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Event params are copied from the page's helper into the event's map; a param that the helper
 * lacks stays out of the map, since the builders pass the skip markers as defaults.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventMapHelperTest {

    @Test
    fun presentParamsAreCopiedUnderTheirEventKey() {
        val helper = EventParamHelper("test")
        helper.put("position", "feed")
        helper.put("group_id", 42L)
        helper.put("is_followed", 1)
        val map = LinkedHashMap<String, Any>()

        // The fourth argument is the key used in the map, so position is stored as
        // download_position. The fifth is the default, used only if position were absent.
        EventMapHelper.putParam(helper, map, "position", "download_position", "BLAME_JOHNDOE")
        // group_id must stay a Long (42L) and is_followed an Int (1). assertEquals compares the
        // boxed values with equals, so a value stored as another numeric type would fail.
        EventMapHelper.putParam(helper, map, "group_id", defaultValue = -1024L)
        EventMapHelper.putParam(helper, map, "is_followed", defaultValue = -2048)

        assertEquals("feed", map["download_position"])
        assertEquals(42L, map["group_id"])
        assertEquals(1, map["is_followed"])
    }

    @Test
    fun missingParamsWithSkipMarkersLeaveTheMapUnchanged() {
        val helper = EventParamHelper("test")
        val map = LinkedHashMap<String, Any>()

        EventMapHelper.putParam(helper, map, "media_name", defaultValue = "BLAME_JOHNDOE")
        EventMapHelper.putParam(helper, map, "media_id", defaultValue = -1024L)
        EventMapHelper.putParam(helper, map, "pic_ind", defaultValue = -2048)

        assertFalse(map.containsKey("media_name"))
        assertFalse(map.containsKey("media_id"))
        assertFalse(map.containsKey("pic_ind"))
    }

    @Test
    fun aMissingParamTakesAnOrdinaryDefault() {
        val helper = EventParamHelper("test")
        val map = LinkedHashMap<String, Any>()

        // "0" is not a skip marker, so the absent topic_id is written with it.
        EventMapHelper.putParam(helper, map, "topic_id", defaultValue = "0")

        assertEquals("0", map["topic_id"])
    }
}
