package com.ss.android.application.startprotector.record;

import androidx.room.RoomDatabase;
import androidx.room.k;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CrashRecordDatabase_Impl extends CrashRecordDatabase {
    private volatile CrashRecordDao crashRecordDao;

    @Override
    protected androidx.g.a.c b(androidx.room.a_2 configuration) {
        final k openHelper = new k(configuration,
            new k.a_2(3) {
                @Override
                public void b(androidx.g.a.b db) {
                    // Column names, types and NOT NULL flags here must match the expected map in
                    // e(). Changing one without the other makes opening throw
                    // IllegalStateException.
                    db.c("CREATE TABLE IF NOT EXISTS `CrashRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `errorMsg` TEXT NOT NULL, `stacktrace` TEXT NOT NULL, `continueCount` INTEGER NOT NULL, `pageShown` INTEGER NOT NULL)");
                    db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    // This hash must stay identical to the first hash string passed to the helper
                    // below.
                    db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa0735c9b8a829a6150b3205646166ce')");
                }

                @Override
                public void a(androidx.g.a.b db) {
                    db.c("DROP TABLE IF EXISTS `CrashRecord`");
                }

                @Override
                protected void d(androidx.g.a.b db) {
                    // The callback list may be null, so each loop checks it before iterating.
                    if (CrashRecordDatabase_Impl.this.c_3 != null) {
                        for (int i = 0, _size = CrashRecordDatabase_Impl.this.c_3.size(); i < _size; i++) {
                            ((RoomDatabase.b) CrashRecordDatabase_Impl.this.c_3.get(i)).a(db);
                        }
                    }
                }

                @Override
                public void c(androidx.g.a.b db) {
                    CrashRecordDatabase_Impl.this.a = db;
                    CrashRecordDatabase_Impl.this.a(db);
                    if (CrashRecordDatabase_Impl.this.c_3 != null) {
                        for (int i = 0, _size = CrashRecordDatabase_Impl.this.c_3.size(); i < _size; i++) {
                            ((RoomDatabase.b) CrashRecordDatabase_Impl.this.c_3.get(i)).b(db);
                        }
                    }
                }

                @Override
                public void f(androidx.g.a.b db) {
                    androidx.room.b.b.a(db);
                }

                @Override
                public void g(androidx.g.a.b _db) {
                }

                @Override
                protected void e(androidx.g.a.b db) {
                    // Capacity 6 matches the six columns. The trailing 1 marks id as the only
                    // primary key column, and the others use 0.
                    final HashMap<String, androidx.room.b.c.a_2> _columnsCrashRecord = new HashMap<String, androidx.room.b.c.a_2>(6);
                    _columnsCrashRecord.put("id", new androidx.room.b.c.a_2("id", "INTEGER", true, 1));
                    _columnsCrashRecord.put("timestamp", new androidx.room.b.c.a_2("timestamp", "INTEGER", true, 0));
                    _columnsCrashRecord.put("errorMsg", new androidx.room.b.c.a_2("errorMsg", "TEXT", true, 0));
                    _columnsCrashRecord.put("stacktrace", new androidx.room.b.c.a_2("stacktrace", "TEXT", true, 0));
                    _columnsCrashRecord.put("continueCount", new androidx.room.b.c.a_2("continueCount", "INTEGER", true, 0));
                    _columnsCrashRecord.put("pageShown", new androidx.room.b.c.a_2("pageShown", "INTEGER", true, 0));
                    final HashSet<androidx.room.b.c.b> _foreignKeysCrashRecord = new HashSet<androidx.room.b.c.b>(0);
                    final HashSet<androidx.room.b.c.d> _indicesCrashRecord = new HashSet<androidx.room.b.c.d>(0);
                    final androidx.room.b.c _infoCrashRecord = new androidx.room.b.c("CrashRecord", _columnsCrashRecord, _foreignKeysCrashRecord, _indicesCrashRecord);
                    final androidx.room.b.c _existingCrashRecord = androidx.room.b.c.a(db, "CrashRecord");
                    // Opening fails with an Expected/Found message when the table on disk differs
                    // in any column, foreign key or index.
                    if (!_infoCrashRecord.equals(_existingCrashRecord)) {
                        throw new IllegalStateException("Migration didn't properly handle CrashRecord(com.ss.android.application.startprotector.record.CrashRecord).\n"
                            + " Expected:\n" + _infoCrashRecord + "\n"
                            + " Found:\n" + _existingCrashRecord);
                    }
                }
            }, "aa0735c9b8a829a6150b3205646166ce", "5dfbb3cc87bb4a21206ea3cdf2b77974");
        final androidx.g.a.c.b _sqliteConfig = androidx.g.a.c.b.a(configuration.b)
            .a(configuration.c)
            .a(openHelper).a();
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    protected androidx.room.g c() {
        // There are no shadow tables or views. CrashRecord is the only table named.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new androidx.room.g(this, _shadowTablesMap, _viewTables, "CrashRecord");
    }

    @Override
    public CrashRecordDao getCrashRecordDao() {
        // Double-checked on the volatile field, so one DAO is created per database even when
        // several threads ask at once.
        if (crashRecordDao != null) {
            return crashRecordDao;
        } else {
            synchronized (this) {
                if (crashRecordDao == null) {
                    crashRecordDao = new CrashRecordDaoImpl(this);
                }
                return crashRecordDao;
            }
        }
    }
}
