package com.ss.android.article.ugc.upload.local.task

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter

/**
 * The local database of upload tasks. Each registered store keeps one table in it and creates or
 * migrates that table itself.
 */
class LocalTaskManager(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        UgcPublishTypeAdapter.inst.getAllPublishers().forEach { it.createTable(db) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        lastDbVersion = oldVersion
        UgcPublishTypeAdapter.inst.getAllPublishers().forEach { it.onUpgrade(db, oldVersion, newVersion) }
    }

    companion object {
        const val DB_NAME = "ugc_upload_tasks.db"
        const val DB_VERSION = 17

        /** The version the database had before the last upgrade; the current one when none ran. */
        @Volatile
        var lastDbVersion = DB_VERSION
    }
}
