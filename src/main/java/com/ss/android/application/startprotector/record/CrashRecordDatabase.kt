package com.ss.android.application.startprotector.record

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.utils.kit.Logger

@Database(
    entities = [CrashRecord::class],
    version = 3
)
/**
 * Room database for CrashRecord rows, stored in "crash_event_record.db" at schema version 3.
 */
abstract class CrashRecordDatabase : RoomDatabase() {
    abstract fun crashRecordDao(): CrashRecordDao

    companion object {
        /**
         * Built once on first use; SYNCHRONIZED makes concurrent first callers share one instance.
         * allowMainThreadQueries lets DAO calls run on the main thread.
         */
        private val lazyInstance: Lazy<CrashRecordDatabase> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                Room.databaseBuilder(
                    BaseApplication.getInstance(),
                    CrashRecordDatabase::class.java,
                    "crash_event_record.db"
                ).allowMainThreadQueries()
                .addMigrations(
                    object: Migration(1, 2) {
                        override fun migrate(database: SupportSQLiteDatabase) {
                            Logger.info("StartProtector", "migrate 1 -> 2")
                            database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'continueCount' INTEGER")
                            database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'pageShown' INTEGER")
                        }
                    },
                    object: Migration(1, 3) {
                        override fun migrate(database: SupportSQLiteDatabase) {
                            Logger.info("StartProtector", "migrate 1 -> 3")
                            database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'continueCount' INTEGER NOT NULL default '0'")
                            database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'pageShown' INTEGER NOT NULL default '0'")
                        }
                    },
                    object: Migration(2, 3) {
                        override fun migrate(database: SupportSQLiteDatabase) {
                            Logger.info("StartProtector", "migrate 2 -> 3")
                        }
                    }
                )
                .build()
            }

        fun getInstance() = lazyInstance.value
    }
}
