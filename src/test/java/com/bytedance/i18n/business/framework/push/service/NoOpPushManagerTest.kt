package com.bytedance.i18n.business.framework.push.service

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The no-op push data source still hands out working prefs: the id of the last window-show push
 * written through it is read back.
 */
@RunWith(RobolectricTestRunner::class)
class NoOpPushManagerTest {

    @Test
    fun theLastWindowShowIdIsReadBack() {
        val source: PushDataSource = NoOpPushManager()

        source.setLastWindowShowId(42)

        assertEquals(42, source.getLastWindowShowId())
    }
}
