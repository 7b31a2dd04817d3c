/*
 * Every public method is synchronized on this object, so the database is used by one thread at a
 * time; each reaches it through db(), which makes the helper on first use from the application
 * instance. stop closes it and forgets the helper, and the next call opens it again. Inserts give
 * the new row id, or -1 when SQLite refuses the row.
 */
package com.ss.android.framework.statistic

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticStorage
import com.ss.android.application.app.core.BaseApplication

/**
 * The old event log's store in SQLite: sessions, the pages ended in them, their events and misc logs.
 * The events waiting to be sent are those of the newest session (a session switch sends the batch).
 */
class StatisticStorageImpl : StatisticStorage {

    private var helper: Helper? = null

    /**
     * Opening the writable database runs Helper.onCreate the first time the file is made.
     */
    @Synchronized
    private fun db(): SQLiteDatabase =
        (helper ?: Helper(BaseApplication.getInstance()).also { helper = it }).writableDatabase

    @Synchronized
    override fun insertSession(session: EventRecord): Long = db().insert("session", null, ContentValues().apply {
        put("uuid", session.uuid)
        put("start_time", session.startTime)
        put("last_time", session.lastTime)
        put("app_version", session.appVersion)
        put("version_code", session.versionCode)
        // SQLite has no boolean column, so nonPage is kept as 1 or 0 and getLastSession reads it
        // back as not 0.
        put("non_page", if (session.nonPage) 1 else 0)
    })

    @Synchronized
    override fun insertPage(page: ParamEntry, timestamp: Long) {
        val db = db()
        db.insert("page", null, ContentValues().apply {
            // page.end serves as the session's row id here and in the update below.
            put("session_id", page.end)
            put("name", page.name)
            put("start_time", page.start)
            put("end_time", timestamp)
        })
        // The session's last_time moves to the page's end: a page ending at 5000 leaves last_time
        // 5000, whatever it held before.
        db.update("session", ContentValues().apply { put("last_time", timestamp) }, "_id = ?", arrayOf(page.end.toString()))
    }

    @Synchronized
    override fun insertEvent(event: LogEvent): Long = db().insert("event", null, ContentValues().apply {
        put("session_id", event.sessionId)
        put("category", event.category)
        put("timestamp", event.timestamp)
    })

    @Synchronized
    override fun insertMiscLog(sessionId: Long, type: String, value: String): Long =
        db().insert("misc_log", null, ContentValues().apply {
            put("session_id", sessionId)
            put("log_type", type)
            put("value", value)
        })

    /**
     * Counts the events of the session with the highest _id; with no session the subquery is NULL,
     * no row matches and the count is 0. With batchSize 50, the 50th such event makes it true.
     */
    @Synchronized
    override fun reachesBatchSize(batchSize: Int): Boolean = db().rawQuery(
        "SELECT COUNT(*) FROM event WHERE session_id = (SELECT MAX(_id) FROM session)", null
    ).use { it.moveToFirst() && it.getInt(0) >= batchSize }

    /**
     * The newest session whose _id is above minId, or null when there is none; the getters read
     * columns by their place in this select list, so both must change together.
     */
    @Synchronized
    override fun getLastSession(minId: Long): EventRecord? = db().rawQuery(
        "SELECT _id, uuid, start_time, last_time, app_version, version_code, non_page FROM session " +
            "WHERE _id > ? ORDER BY _id DESC LIMIT 1", arrayOf(minId.toString())
    ).use {
        if (!it.moveToFirst()) null else EventRecord().apply {
            id = it.getLong(0)
            uuid = it.getString(1)
            startTime = it.getLong(2)
            lastTime = it.getLong(3)
            appVersion = it.getString(4)
            versionCode = it.getInt(5)
            nonPage = it.getInt(6) != 0
        }
    }

    @Synchronized
    override fun stop() {
        helper?.close()
        helper = null
    }

    /**
     * Version 1 of ss_app_log.db; onCreate runs once when the file is new and makes the four
     * tables.
     */
    private class Helper(context: Context) : SQLiteOpenHelper(context, "ss_app_log.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, start_time INTEGER, " +
                "last_time INTEGER, app_version TEXT, version_code INTEGER, non_page INTEGER)")
            db.execSQL("CREATE TABLE page (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, name TEXT, " +
                "start_time INTEGER, end_time INTEGER)")
            db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, category TEXT, " +
                "timestamp INTEGER)")
            db.execSQL("CREATE TABLE misc_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, log_type TEXT, " +
                "value TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }
}
