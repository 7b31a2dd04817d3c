/*
 * Checks that AppLog writes its page session into the registered StatisticStorage. A session
 * starts at 1,000 ms and a feed page ends at 5,000 ms; after that, getLastSession(0L) returns a
 * session whose lastTime is 5,000 and whose nonPage is false.
 */
package com.ss.android.framework.statistic

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticStorage
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The old event log keeps its page sessions in the registered store, and the next start resumes the last one.
 */
@RunWith(RobolectricTestRunner::class)
class AppLogSessionStoreTest {

    @After
    fun tearDown() {
        // Stops the storage service after each test so that it does not carry over into the next
        // one.
        ServiceManager.getService(StatisticStorage::class.java).stop()
    }

    @Test
    fun pageSessionIsStoredAndResumed() {
        val log = AppLog.getInstance(RuntimeEnvironment.getApplication())!!
        log.startSession(1_000L, false)
        log.recordPageEnd(ParamEntry().apply { name = "feed" }, 5_000L)

        val resumed = ServiceManager.getService(StatisticStorage::class.java).getLastSession(0L)
        assertNotNull(resumed)
        assertEquals(5_000L, resumed!!.lastTime)
        assertFalse(resumed.nonPage)
    }
}
