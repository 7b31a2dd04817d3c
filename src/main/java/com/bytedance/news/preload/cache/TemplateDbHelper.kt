/*
 * Provides one shared SQLiteOpenHelper for the template table: it creates the table on first open,
 * and on any version upgrade drops and recreates it, so existing rows are discarded.
 */
package com.bytedance.news.preload.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class TemplateDbHelper // 禁止实例化一个默认的 private 修饰符构造函数
private constructor(context: Context) : SQLiteOpenHelper(context, TemplateTable.databaseName(), null, TemplateTable.databaseVersion()) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(TemplateTable.createTableSql())
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(TemplateTable.dropTableSql())
        onCreate(db)
    }

    companion object {

        @Volatile
        private var instance: TemplateDbHelper? = null

        fun getDatabase(context: Context): TemplateDbHelper {
            // The volatile read skips the lock once a helper exists, and the second check inside
            // the lock stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: TemplateDbHelper(context).also { instance = it }
            }
        }

    }
}
