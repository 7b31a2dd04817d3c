package com.ss.android.application.startprotector.record

import android.app.Application
import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Crash-loop protection: crashes stored by the start protector come back oldest first on the next
 * start, each as its own row, and are cleared once read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashRecordDatabaseTest {

    private val database = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(),
        CrashRecordDatabase::class.java
    ).allowMainThreadQueries().build()

    @After
    fun close() = database.close()

    @Test
    fun storedCrashesComeBackOldestFirstAndAreCleared() {
        val dao: CrashRecordDao = CrashRecordDaoDelegate(database.crashRecordDao())
        dao.insert(CrashRecord("second", "trace 2", 2, 1).apply { timestamp = 200L })
        dao.insert(CrashRecord("first", "trace 1", 1, 0).apply { timestamp = 100L })

        val records = dao.getAll()
        assertEquals(listOf("first", "second"), records.map { it.errorMsg })
        assertEquals(listOf(1, 2), records.map { it.continueCount })
        assertEquals(listOf(0, 1), records.map { it.pageShown })
        assertTrue(records[0].id != records[1].id)

        dao.deleteAll()
        assertTrue(dao.getAll().isEmpty())
    }
}
