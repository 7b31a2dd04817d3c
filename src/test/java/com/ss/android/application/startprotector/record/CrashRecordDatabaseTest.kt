/*
 * The first test uses an in-memory Room database through the delegate DAO. The second writes a
 * version 2 file with raw SQLite under the name the app's singleton opens, then reads it through
 * getInstance, so the real open path runs on rows that already exist.
 */
package com.ss.android.application.startprotector.record

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.ss.android.article.pagenewark.TestArticleBusinessApplication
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

    /**
     * In-memory and allowed on the main thread, so each test starts with an empty database and
     * every query runs synchronously.
     */
    private val database = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(),
        CrashRecordDatabase::class.java
    ).allowMainThreadQueries().build()

    @After
    fun close() = database.close()

    @Test
    fun storedCrashesComeBackOldestFirstAndAreCleared() {
        val dao: CrashRecordDao = CrashRecordDaoDelegate(database.crashRecordDao())
        // Rows are inserted newest first, so the read must order them by timestamp rather than by
        // insert order.
        dao.insert(CrashRecord("second", "trace 2", 2, 1).apply { timestamp = 200L })
        dao.insert(CrashRecord("first", "trace 1", 1, 0).apply { timestamp = 100L })

        val records = dao.getAll()
        assertEquals(listOf("first", "second"), records.map { it.errorMsg })
        assertEquals(listOf(1, 2), records.map { it.continueCount })
        assertEquals(listOf(0, 1), records.map { it.pageShown })
        // Distinct ids show that each insert became its own row with its own generated key.
        assertTrue(records[0].id != records[1].id)

        dao.deleteAll()
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    @Config(application = TestArticleBusinessApplication::class)
    fun aDatabaseAtVersionTwoOpensWithItsCrashesKept() {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath("crash_event_record.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `CrashRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `errorMsg` TEXT NOT NULL, `stacktrace` TEXT NOT NULL)")
            execSQL("INSERT INTO `CrashRecord` (`timestamp`, `errorMsg`, `stacktrace`) VALUES (100, 'old crash', 'trace')")
            // The added columns are nullable and the old row gets no value for them; the read
            // below still expects a continueCount of 0 for it.
            execSQL("ALTER TABLE CrashRecord ADD COLUMN 'continueCount' INTEGER")
            execSQL("ALTER TABLE CrashRecord ADD COLUMN 'pageShown' INTEGER")
            // Sets SQLite's user_version to 2, which Room reads as the file's schema version when
            // it opens the file.
            version = 2
            close()
        }

        val records = CrashRecordDatabase.getInstance().crashRecordDao().getAll()
        assertEquals(listOf("old crash"), records.map { it.errorMsg })
        assertEquals(listOf(0), records.map { it.continueCount })
        CrashRecordDatabase.getInstance().close()
    }
}
