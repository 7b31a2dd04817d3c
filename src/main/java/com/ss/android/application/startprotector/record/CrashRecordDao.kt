/*
 * Room data access for crash records: insert replaces a row on key conflict, reads return rows
 * oldest first, and one call empties the table.
 */
package com.ss.android.application.startprotector.record

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CrashRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(crashRecord: CrashRecord)

    @Query("SELECT * FROM CrashRecord ORDER BY timestamp ASC")
    fun getAll(): List<CrashRecord>

    @Query("DELETE FROM CrashRecord")
    fun deleteAll()
}
