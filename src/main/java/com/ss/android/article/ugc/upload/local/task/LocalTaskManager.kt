package com.ss.android.article.ugc.upload.local.task

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.db.table.UploadTaskStore
import com.ss.android.utils.ErrorReporter

/**
 * Keeps the upload tasks on disk, so that they outlive the service: one database, one table for
 * each kind of post (the stores of [UgcPublishTypeAdapter]).
 */
class LocalTaskManager(context: Context) : SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {

    private val stores: List<UploadTaskStore>
        get() = UgcPublishTypeAdapter.inst.getAllPublishers()

    override fun onCreate(db: SQLiteDatabase) {
        lastDbVersion = 0
        stores.forEach { it.createTable(db) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        lastDbVersion = oldVersion
        stores.forEach { it.onUpgrade(db, oldVersion, newVersion) }
    }

    /**
     * A database newer than this code knows is read by no store, so it is started anew.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        lastDbVersion = oldVersion
        stores.forEach { it.recreateTable(db) }
    }

    /** Every stored task, newest first. A table that can't be read is logged and left out. */
    @Synchronized
    fun loadTasks(): List<UgcUploadTask> {
        val db = writableDatabase
        return stores.flatMap { store ->
            try {
                store.loadTasks(db)
            } catch (e: Exception) {
                report("load", e)
                emptyList()
            }
        }.sortedByDescending { it.createTime }
    }

    @Synchronized
    fun saveTask(task: UgcUploadTask): Boolean = try {
        val db = writableDatabase
        stores.any { it.saveTask(db, task) }
    } catch (e: Exception) {
        report("save", e)
        false
    }

    @Synchronized
    fun deleteTask(task: UgcUploadTask): Boolean = try {
        val db = writableDatabase
        stores.any { it.deleteTask(db, task) }
    } catch (e: Exception) {
        report("delete", e)
        false
    }

    private fun report(action: String, e: Exception) {
        UgcDependencies.get().getLogger().aLogE(TAG, "db: $action failed", e)
        ErrorReporter.logError(e)
    }

    companion object {
        private const val TAG = "ugc_upload_server"
        const val DB_NAME = "ugc_upload_tasks.db"

        /** The version of the tables as the stores write them now. */
        const val DB_VERSION = 17

        /** The version the database had when this process opened it (0 for a new one). */
        @Volatile
        var lastDbVersion: Int = DB_VERSION
            private set
    }
}
