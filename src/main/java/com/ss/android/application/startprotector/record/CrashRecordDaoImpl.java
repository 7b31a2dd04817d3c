package com.ss.android.application.startprotector.record;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.l;
import androidx.room.m;

import java.util.ArrayList;
import java.util.List;

public final class CrashRecordDaoImpl implements CrashRecordDao {
    private final androidx.room.RoomDatabase database;

    private final androidx.room.c insertionAdapter;

    private final androidx.room.b_2 deletionAdapter;

    private final androidx.room.m clearStatement;

    public CrashRecordDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new androidx.room.c<CrashRecord>(roomDatabase) {
            @Override
            public String a() {
                // nullif turns a bound id of 0 into NULL, which lets AUTOINCREMENT assign the next
                // id. A new record with id 0 gets a fresh id, while an id already in the table
                // aborts the insert.
                return "INSERT OR ABORT INTO `CrashRecord`(`id`,`timestamp`,`errorMsg`,`stacktrace`,`continueCount`,`pageShown`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void a(androidx.g.a.f stmt, CrashRecord value) {
                // Indices 1 to 6 follow the column order in the INSERT string, so reorder both
                // together.
                stmt.a(1, value.getId());
                stmt.a(2, value.getTimestamp());
                // Both text columns are NOT NULL, so a null message or stacktrace makes the insert
                // fail. recordCrash passes String.valueOf results, which are never null.
                if (value.getErrorMsg() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getErrorMsg());
                }
                if (value.getStacktrace() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getStacktrace());
                }
                stmt.a(5, value.getContinueCount());
                stmt.a(6, value.getPageShown());
            }
        };
        this.deletionAdapter = new b_2<CrashRecord>(roomDatabase) {
            @Override
            public String a() {
                return "DELETE FROM `CrashRecord` WHERE `id` = ?";
            }
        };
        this.clearStatement = new m(roomDatabase) {
            @Override
            public String a() {
                String query = "DELETE FROM CrashRecord";
                return query;
            }
        };
    }

    @Override
    public void insert(CrashRecord record) {
        this.database.f();
        this.database.g();
        // The closing call in finally runs even when the insert throws.
        try {
            this.insertionAdapter.a(record);
            this.database.j();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void deleteAll() {
        this.database.f();
        // The statement is taken before the try and handed back in finally, after the closing
        // call, whatever the delete does.
        final androidx.g.a.f stmt = this.clearStatement.c();
        this.database.g();
        try {
            stmt.a();
            this.database.j();
        } finally {
            this.database.h();
            this.clearStatement.a(stmt);
        }
    }

    @Override
    public List<CrashRecord> getAll() {
        final String _sql = "SELECT * FROM CrashRecord";
        final l _statement = l.a(_sql, 0);
        this.database.f();
        final Cursor _cursor = androidx.room.b.b.a(this.database, _statement, false);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter.
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfTimestamp = androidx.room.b.a_2.a(_cursor, "timestamp");
            final int _cursorIndexOfErrorMsg = androidx.room.b.a_2.a(_cursor, "errorMsg");
            final int _cursorIndexOfStacktrace = androidx.room.b.a_2.a(_cursor, "stacktrace");
            final int _cursorIndexOfContinueCount = androidx.room.b.a_2.a(_cursor, "continueCount");
            final int _cursorIndexOfPageShown = androidx.room.b.a_2.a(_cursor, "pageShown");
            // An empty table yields an empty list, never null.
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
                // Message, stacktrace and the two counts go through the constructor, while id and
                // timestamp are set afterwards from their own columns.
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
            // The cursor is closed even if reading a row throws.
            _cursor.close();
            _statement.a();
        }
    }
}
