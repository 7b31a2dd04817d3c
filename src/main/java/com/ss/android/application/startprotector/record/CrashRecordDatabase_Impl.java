/*
 * Builds the Room database that holds the CrashRecord table at schema version 3. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops and validates the table, forwards create and
 * open events to registered callbacks, then hands the helper to the configuration's SQLite
 * factory. crashRecordDao lazily creates one CrashRecordDaoImpl on this database and returns it on
 * every later call. clearAllTables empties the table in a transaction, then checkpoints and
 * compacts the file.
 */
package com.ss.android.application.startprotector.record;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CrashRecordDatabase_Impl extends CrashRecordDatabase {
    /**
     * Volatile so that the unlocked check in crashRecordDao sees a fully built DAO.
     */
    private volatile CrashRecordDao crashRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the first hash with the one stored in room_master_table when it
        // opens the database, and the 3 passed to Delegate is the schema version.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration,
            new RoomOpenHelper.Delegate(3) {
                @Override
                public void createAllTables(SupportSQLiteDatabase db) {
                    // Column names, types and NOT NULL flags here must match the expected map in
                    // validateMigration(). Changing one without the other makes opening throw
                    // IllegalStateException.
                    db.execSQL("CREATE TABLE IF NOT EXISTS `CrashRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `errorMsg` TEXT NOT NULL, `stacktrace` TEXT NOT NULL, `continueCount` INTEGER NOT NULL, `pageShown` INTEGER NOT NULL)");
                    // Creates Room's bookkeeping table, and the next line stores the identity hash
                    // there; that hash must equal the one passed at the end of the RoomOpenHelper
                    // call.
                    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa0735c9b8a829a6150b3205646166ce')");
                }

                @Override
                public void dropAllTables(SupportSQLiteDatabase db) {
                    // Only CrashRecord is dropped; room_master_table is left in place.
                    db.execSQL("DROP TABLE IF EXISTS `CrashRecord`");
                }

                @Override
                protected void onCreate(SupportSQLiteDatabase db) {
                    // mCallbacks is null when no callbacks were registered, so the loop is
                    // skipped.
                    if (CrashRecordDatabase_Impl.this.mCallbacks != null) {
                        for (int i = 0, _size = CrashRecordDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                            ((RoomDatabase.Callback) CrashRecordDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                        }
                    }
                }

                @Override
                public void onOpen(SupportSQLiteDatabase db) {
                    // The database is stored and invalidation tracking is started before the
                    // callbacks run, so callbacks see a ready database.
                    CrashRecordDatabase_Impl.this.mDatabase = db;
                    CrashRecordDatabase_Impl.this.internalInitInvalidationTracker(db);
                    if (CrashRecordDatabase_Impl.this.mCallbacks != null) {
                        for (int i = 0, _size = CrashRecordDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                            ((RoomDatabase.Callback) CrashRecordDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                        }
                    }
                }

                @Override
                public void onPreMigrate(SupportSQLiteDatabase db) {
                    DBUtil.dropFtsSyncTriggers(db);
                }

                @Override
                public void onPostMigrate(SupportSQLiteDatabase _db) {
                }

                @Override
                protected void validateMigration(SupportSQLiteDatabase db) {
                    // Expected schema: true marks NOT NULL, and the last number is the position in
                    // the primary key (1 for id, 0 for the rest).
                    final HashMap<String, TableInfo.Column> _columnsCrashRecord = new HashMap<String, TableInfo.Column>(6);
                    _columnsCrashRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                    _columnsCrashRecord.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                    _columnsCrashRecord.put("errorMsg", new TableInfo.Column("errorMsg", "TEXT", true, 0));
                    _columnsCrashRecord.put("stacktrace", new TableInfo.Column("stacktrace", "TEXT", true, 0));
                    _columnsCrashRecord.put("continueCount", new TableInfo.Column("continueCount", "INTEGER", true, 0));
                    _columnsCrashRecord.put("pageShown", new TableInfo.Column("pageShown", "INTEGER", true, 0));
                    final HashSet<TableInfo.ForeignKey> _foreignKeysCrashRecord = new HashSet<TableInfo.ForeignKey>(0);
                    final HashSet<TableInfo.Index> _indicesCrashRecord = new HashSet<TableInfo.Index>(0);
                    final TableInfo _infoCrashRecord = new TableInfo("CrashRecord", _columnsCrashRecord, _foreignKeysCrashRecord, _indicesCrashRecord);
                    // The live table is read and compared with the expected one, so a migration
                    // that leaves any column different fails here with both shapes in the message.
                    final TableInfo _existingCrashRecord = TableInfo.read(db, "CrashRecord");
                    if (!_infoCrashRecord.equals(_existingCrashRecord)) {
                        throw new IllegalStateException("Migration didn't properly handle CrashRecord(com.ss.android.application.startprotector.record.CrashRecord).\n"
                            + " Expected:\n" + _infoCrashRecord + "\n"
                            + " Found:\n" + _existingCrashRecord);
                    }
                }
            }, "aa0735c9b8a829a6150b3205646166ce", "5dfbb3cc87bb4a21206ea3cdf2b77974");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and the tracker watches only
        // CrashRecord.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CrashRecord");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `CrashRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint flushes the log into the main file before VACUUM; the returned
            // cursor is closed right away.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // started by a caller is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CrashRecordDao crashRecordDao() {
        // Lock-free fast path once the DAO exists.
        if (crashRecordDao != null) {
            return crashRecordDao;
        } else {
            synchronized (this) {
                if (crashRecordDao == null) {
                    // Built once, so its prepared statements are shared by every caller.
                    crashRecordDao = new CrashRecordDaoImpl(this);
                }
                return crashRecordDao;
            }
        }
    }
}
