/*
 * Room database holding the CrashRecord table, built once as a process-wide singleton on the first
 * getInstance call. Older files reach schema version 3 through the registered migrations, which
 * add the continueCount and pageShown columns.
 */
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
abstract class CrashRecordDatabase : RoomDatabase() {
    abstract fun crashRecordDao(): CrashRecordDao

    companion object {
        /**
         * SYNCHRONIZED lazy means concurrent first callers build the database once and then all
         * share it; building needs BaseApplication.getInstance() to already return a context.
         */
        private val lazyInstance: Lazy<CrashRecordDatabase> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                // allowMainThreadQueries stops Room from throwing when the blocking DAO methods
                // are called on the main thread.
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
                            // Room picks the migration that reaches furthest from the current
                            // version, so a version-1 file goes straight to 3 here; default 0
                            // fills existing rows so they fit the non-null Int fields.
                            database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'continueCount' INTEGER NOT NULL default '0'")
                            database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'pageShown' INTEGER NOT NULL default '0'")
                        }
                    },
                    object: Migration(2, 3) {
                        override fun migrate(database: SupportSQLiteDatabase) {
                            Logger.info("StartProtector", "migrate 2 -> 3")
                            // 1 -> 2 added the two columns as nullable; SQLite cannot make a column
                            // NOT NULL in place, so the table is rebuilt with the rows copied over.
                            database.execSQL("CREATE TABLE IF NOT EXISTS `CrashRecord_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `errorMsg` TEXT NOT NULL, `stacktrace` TEXT NOT NULL, `continueCount` INTEGER NOT NULL, `pageShown` INTEGER NOT NULL)")
                            // IFNULL turns nulls left by the nullable 1 -> 2 columns into 0, e.g.
                            // a row with continueCount NULL is copied with 0, so the NOT NULL
                            // insert does not fail.
                            database.execSQL("INSERT INTO `CrashRecord_new` (`id`, `timestamp`, `errorMsg`, `stacktrace`, `continueCount`, `pageShown`) SELECT `id`, `timestamp`, `errorMsg`, `stacktrace`, IFNULL(`continueCount`, 0), IFNULL(`pageShown`, 0) FROM `CrashRecord`")
                            database.execSQL("DROP TABLE `CrashRecord`")
                            // Dropping the old table first frees the name, so the copy can take
                            // the CrashRecord name that the entity maps to.
                            database.execSQL("ALTER TABLE `CrashRecord_new` RENAME TO `CrashRecord`")
                        }
                    }
                )
                .build()
            }

        fun getInstance() = lazyInstance.value
    }
}
