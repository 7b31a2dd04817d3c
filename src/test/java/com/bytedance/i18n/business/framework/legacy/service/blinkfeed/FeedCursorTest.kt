package com.bytedance.i18n.business.framework.legacy.service.blinkfeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The BlinkFeed registry stores its cursors as a Gson map of FeedCursor, and the timeline provider reads
 * them back as BehotCursor: a stored range must come back whole under that name.
 */
class FeedCursorTest {

    @Test
    fun storedCursorIsReadBackAsBehotCursor() {
        val type = object : TypeToken<HashMap<String, FeedCursor>>() {}.type
        @Suppress("UNCHECKED_CAST")
        val stored = HashMap<String, FeedCursor>() as HashMap<String, Any>
        stored["news"] = BehotCursor(1600L, 1700L)

        val read: HashMap<String, FeedCursor> = Gson().fromJson(Gson().toJson(stored, type), type)
        val cursor = read["news"] as BehotCursor

        assertEquals(1600L, cursor.minBehotTime)
        assertEquals(1700L, cursor.maxBehotTime)
    }
}
