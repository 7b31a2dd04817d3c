package com.ss.android.article.ugc.upload.db.table

import android.database.sqlite.SQLiteDatabase
import com.ss.android.article.ugc.upload.UgcUploadTask

/**
 * One table of the upload database, holding the tasks of one kind of post. A store answers false
 * for tasks of another kind, so the tasks go to the first store that takes them.
 */
interface UploadTaskStore {
    fun createTable(db: SQLiteDatabase)

    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)

    /** Drops the table with every task in it and creates it anew. */
    fun recreateTable(db: SQLiteDatabase)

    fun loadTasks(db: SQLiteDatabase): List<UgcUploadTask>

    /** Inserts the task or updates its row; false when the task is not of this store's kind. */
    fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean

    fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean
}
