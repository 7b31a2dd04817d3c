/*
 * Looks up article entries by id in a local SQLite database named SsNR.db and serves them through
 * UriResolver.resolve. The constructor opens the database from the app context. Every later access
 * goes through isDatabaseOpen, which reopens it after dispose or a failed open. After
 * construction, reads and writes of the database field happen under dbLock, and failures are
 * reported and turned into null results rather than thrown.
 */
package com.ss.android.framework.migration.nr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.i18n.business.framework.legacy.service.uri.ArticleEntry;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriResolver;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.kit.Logger;

public class NrDbHelper implements UriResolver {
    /**
     * Guards the database field. resolve, queryTable and isDatabaseOpen nest synchronized blocks
     * on it, which Java monitors allow because they are reentrant.
     */
    private final Object dbLock = new Object();
    /**
     * Null after a failed open or after closeDatabase; isDatabaseOpen tries to reopen it on
     * demand.
     */
    private SQLiteDatabase database;
    private Context appContext;

    public NrDbHelper() {
        appContext = ServiceManager.getServiceOrNull(AppInfoProvider.class).getContext();
        database = openDatabase(appContext);
    }

    /**
     * Returns null instead of throwing, so the constructor survives an open failure and callers
     * treat null as not open.
     */
    SQLiteDatabase openDatabase(Context context) {
        try {
            return new NrDbOpenHelper(context).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            ThrowableReporter.reportThrowable(e);
            return null;
        }
    }

    @Override
    public void dispose() {
        Logger.debug("SsNRDBHelper", "closeDB()");
        // Closing only clears the field; the next resolve reopens the database through
        // isDatabaseOpen.
        closeDatabase();
    }

    boolean isDatabaseOpen() {
        synchronized (dbLock) {
            // While the field is null every call tries to open again, so a failing open is retried
            // and reported on each access.
            if (database == null) {
                database = openDatabase(appContext);
            }
            if (database != null && database.isOpen()) {
                return true;
            }
            Logger.warn("SsNRDBHelper", "db is not open");
            return false;
        }
    }

    void closeDatabase() {
        Logger.debug("SsNRDBHelper", "db is close");
        synchronized (dbLock) {
            try {
                if (database != null && database.isOpen()) {
                    database.close();
                    // Nulling the field makes the next isDatabaseOpen reopen the database instead
                    // of finding a closed handle.
                    database = null;
                }
            } catch (Throwable e) {
                Logger.warn("SsNRDBHelper", "closeDatabase error: " + e);
            }
        }
    }

    @Override
    public ArticleEntry resolve(long id) {
        // Holding the lock across the query and the row read keeps a concurrent closeDatabase from
        // running between them.
        synchronized (dbLock) {
        if (isDatabaseOpen()) {
            Cursor cursor = null;
            try {
                String whereClause = "id = ?";
                // The id is bound as an argument, so 42 becomes "42", and is not pasted into the
                // clause.
                String[] whereArgs = {String.valueOf(id)};
                cursor = queryTable("article_entry", ArticleEntry.columns, whereClause, whereArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // If several rows share the id, only the first is used.
                    cursor.moveToFirst();
                    return new ArticleEntry(cursor);
                }
            } catch (Throwable t) {
                Logger.warn("SsNRDBHelper", "queryArticleEntry exception: " + t);
                ThrowableReporter.reportThrowable(t);
            } finally {
                // The cursor is closed on every path, including right after the ArticleEntry is
                // built, so its constructor is the only place the row is read.
                closeCursor(cursor);
            }
        }
        }
        // Returned when the database can't be opened, no row matches, or the query threw.
        return null;
    }

    Cursor queryTable(String table, String[] columns, String whereClause, String[] whereArgs, String orderBy) {
        synchronized (dbLock) {
            // A null or empty column array gives null without any query.
            if (columns != null && columns.length > 0 && isDatabaseOpen()) {
                try {
                    return database.query(table, columns, whereClause, whereArgs, null, null, orderBy);
                } catch (Throwable t) {
                    ThrowableReporter.reportThrowable(t);
                }
            }
        }
        return null;
    }

    /**
     * Close errors are swallowed, so cleanup in a finally block can't replace the caller's result.
     */
    static void closeCursor(Cursor c) {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    static class NrDbOpenHelper extends SQLiteOpenHelper {
        //数据库名
        static final String DATABASE_NAME = "SsNR.db";

        NrDbOpenHelper(Context context) {
            // Schema version 1. onUpgrade is empty, so raising this number would not change
            // existing tables.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //创建表
            try {
                // A failure here is reported and swallowed, so the database can open without the
                // table; later queries then throw inside queryTable, which reports them and
                // returns null.
                db.execSQL(ArticleEntry.createTableSql);
            } catch (Exception e) {
                Logger.error("SsNRDBHelper", "create db exception " + e);
                ThrowableReporter.reportThrowable(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
