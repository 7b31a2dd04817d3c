/*
 * Stores crash records in a Room database. insert writes one row inside a transaction through a
 * prepared insertion adapter. getAll reads every row, oldest timestamp first, into CrashRecord
 * objects. deleteAll empties the table with a reusable shared statement. All statement holders are
 * built once in the constructor against the same database, and each public method first asserts it
 * is not inside a suspending transaction.
 */
package com.ss.android.application.startprotector.record;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CrashRecordDaoImpl implements CrashRecordDao {
    private final androidx.room.RoomDatabase database;

    private final EntityInsertionAdapter<CrashRecord> insertionAdapter;

    /**
     * Deletes a single row matched by id.
     */
    private final EntityDeletionOrUpdateAdapter<CrashRecord> deletionAdapter;

    /**
     * One compiled DELETE statement, reused through acquire and release.
     */
    private final SharedSQLiteStatement clearStatement;

    public CrashRecordDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<CrashRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, which lets AUTOINCREMENT assign the next
                // id. A new record with id 0 gets a fresh id, while a row with the same id is
                // replaced (OnConflictStrategy.REPLACE).
                return "INSERT OR REPLACE INTO `CrashRecord`(`id`,`timestamp`,`errorMsg`,`stacktrace`,`continueCount`,`pageShown`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CrashRecord value) {
                // Record ids are bound as longs; for example, a new record with id 0 becomes NULL
                // through nullif in the query.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                // The table declares errorMsg and stacktrace NOT NULL, so callers must pass
                // non-null strings; StartProtector passes String.valueOf results, which are never
                // null.
                if (value.getErrorMsg() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getErrorMsg());
                }
                if (value.getStacktrace() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStacktrace());
                }
                // The int counters are widened to long for binding.
                stmt.bindLong(5, value.getContinueCount());
                stmt.bindLong(6, value.getPageShown());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CrashRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `CrashRecord` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CrashRecord value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM CrashRecord";
                return query;
            }
        };
    }

    @Override
    public void insert(CrashRecord record) {
        // Room check that throws when called from inside a suspending (coroutine) transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // write back.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so the shared
        // slot is returned even if the delete throws.
        final SupportSQLiteStatement stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // The returned row count is not used.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(stmt);
        }
    }

    @Override
    public List<CrashRecord> getAll() {
        final String _sql = "SELECT * FROM CrashRecord ORDER BY timestamp ASC";
        // The query has no bind arguments, hence 0; the pooled query object is released in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // With false, the cursor is read directly rather than copied into memory first.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // Each index lookup throws if the column is missing, so a schema mismatch fails before
            // any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
            final int _cursorIndexOfStacktrace = CursorUtil.getColumnIndexOrThrow(_cursor, "stacktrace");
            final int _cursorIndexOfContinueCount = CursorUtil.getColumnIndexOrThrow(_cursor, "continueCount");
            final int _cursorIndexOfPageShown = CursorUtil.getColumnIndexOrThrow(_cursor, "pageShown");
            // The list is pre-sized to the row count.
            final List<CrashRecord> _result = new ArrayList<CrashRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpErrorMsg;
                _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                final String _tmpStacktrace;
                _tmpStacktrace = _cursor.getString(_cursorIndexOfStacktrace);
                final int _tmpContinueCount;
                _tmpContinueCount = _cursor.getInt(_cursorIndexOfContinueCount);
                final int _tmpPageShown;
                _tmpPageShown = _cursor.getInt(_cursorIndexOfPageShown);
                final CrashRecord _item;
                // The constructor takes only the four content values, so id and timestamp are
                // applied through setters afterwards; the stored timestamp replaces whatever the
                // constructor sets.
                _item = new CrashRecord(_tmpErrorMsg, _tmpStacktrace, _tmpContinueCount, _tmpPageShown);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
