package com.ss.android.application.startprotector.record

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class CrashRecord(
    @ColumnInfo(name = "errorMsg") val errorMsg: String,
    @ColumnInfo(name = "stacktrace") val stacktrace: String,
    @ColumnInfo(name = "continueCount") val continueCount: Int,
    @ColumnInfo(name = "pageShown") val pageShown: Int,
) {
    /**
     * Left at 0 so Room assigns the next row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * Set when the object is built, and getAll sorts by it.
     */
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = System.currentTimeMillis()
}
