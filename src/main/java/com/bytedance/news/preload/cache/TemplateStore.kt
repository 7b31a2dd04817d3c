/*
 * Keeps template records (request key, template id, tag, key and expire time) in SQLite and
 * exposes them through one TemplateDao. getStore builds the store and its DAO once, backed by the
 * shared TemplateDbHelper, and getDao hands that DAO out. Each public DAO method is synchronized
 * on the DAO, opens the writable database, runs one insert, delete or select, and closes the
 * database before returning, so no connection is held between calls. Exceptions inside the try
 * blocks are printed and swallowed: writes stop quietly, and queries return an empty list.
 */
package com.bytedance.news.preload.cache

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class TemplateStore // 禁止实例化一个默认的 private 修饰符构造函数
private constructor(context: Context) {

    // All callers share one instance through getStore, so @Synchronized serializes every DAO call
    // across threads.
    class TemplateDao(private val sqLiteOpenHelper: SQLiteOpenHelper) {
        /**
         * Inserts one row per item in list order. The result of insert is not checked, and no
         * transaction wraps the batch, so an exception partway through leaves the earlier rows
         * written.
         */
        @Synchronized
        fun insertAll(templateDatas: List<TemplateData>) {
            val db: SQLiteDatabase = sqLiteOpenHelper.writableDatabase
            try {
                db.use {
                    templateDatas.forEach {
                        val values = ContentValues()
                        values.put(TemplateTable.columnRequestKey(), it.requestKey)
                        values.put(TemplateTable.columnTemplateId(), it.templateId)
                        values.put(TemplateTable.columnTemplateTag(), it.templateTag)
                        values.put(TemplateTable.columnTemplateKey(), it.templateKey)
                        values.put(TemplateTable.columnExpireTime(), it.expireTime)
                        db.insert(TemplateTable.tableName(), null, values)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @Synchronized
        fun deleteAll(templateDatas: List<TemplateData>) {
            val db: SQLiteDatabase = sqLiteOpenHelper.writableDatabase
            // A row is deleted only when all four identifying columns match; expire time plays no
            // part, so rows that differ only in expire time are removed together.
            val selection = """
                ${TemplateTable.columnRequestKey()} =? and
                ${TemplateTable.columnTemplateId()} =? and
                ${TemplateTable.columnTemplateTag()} =? and
                ${TemplateTable.columnTemplateKey()} =?
            """.trimIndent()
            try {
                db.use {
                    templateDatas.forEach {
                        db.delete(
                            TemplateTable.tableName(), selection, arrayOf(
                                it.requestKey, it.templateId,
                                it.templateTag, it.templateKey
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Removes every row with this request key, whatever its template id, tag or key.
         */
        @Synchronized
        fun deleteByRequestKey(requestKey: String) {
            val db: SQLiteDatabase = sqLiteOpenHelper.writableDatabase
            try {
                db.use {
                    db.delete(TemplateTable.tableName(), "${TemplateTable.columnRequestKey()} =? ", arrayOf(requestKey))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @Synchronized
        fun queryById(templateId: String): List<TemplateData> {
            val templateDatas = mutableListOf<TemplateData>()
            val db = sqLiteOpenHelper.writableDatabase
            // rawQuery runs before the try, so an exception here reaches the caller instead of
            // yielding an empty list.
            val cursor = db.rawQuery(
                "select * from ${TemplateTable.tableName()} where ${TemplateTable.columnTemplateId()}  =? ",
                arrayOf(templateId)
            )

            try {
                readCursor(db, cursor, templateDatas)
            } catch (e: Exception) {
                e.printStackTrace()
                // A new empty list is returned, which discards any rows already read before the
                // failure.
                return mutableListOf()
            }
            return templateDatas

        }

        /**
         * Matches rows on both template id and tag; the key may be anything.
         */
        @Synchronized
        fun queryByIdAndTag(templateId: String, templateTag: String): List<TemplateData> {
            val templateDatas = mutableListOf<TemplateData>()
            val db = sqLiteOpenHelper.writableDatabase
            val sql = """
                      select * from ${TemplateTable.tableName()}
                        where ${TemplateTable.columnTemplateId()} =? and ${TemplateTable.columnTemplateTag()} =?
                    """.trimIndent()
            val cursor = db.rawQuery(
                sql,
                arrayOf(templateId, templateTag)
            )
            try {
                readCursor(db, cursor, templateDatas)
            } catch (e: Exception) {
                e.printStackTrace()
                return mutableListOf()
            }
            return templateDatas
        }

        /**
         * Matches rows on template id and key; the tag may be anything.
         */
        @Synchronized
        fun queryByIdAndKey(templateId: String, templateKey: String): List<TemplateData> {
            val templateDatas = mutableListOf<TemplateData>()
            val db = sqLiteOpenHelper.writableDatabase
            val sql = """
                       select * from ${TemplateTable.tableName()}
                        where ${TemplateTable.columnTemplateId()} =? and ${TemplateTable.columnTemplateKey()}  =?
                    """.trimIndent()
            val cursor = db.rawQuery(
                sql,
                arrayOf(templateId, templateKey)
            )

            try {
                readCursor(db, cursor, templateDatas)
            } catch (e: Exception) {
                e.printStackTrace()
                return mutableListOf()
            }
            return templateDatas
        }

        /**
         * Matches only rows with the same id, tag and key, which are the values also combined into
         * the template's cache key.
         */
        @Synchronized
        fun queryByIdTagAndKey(
            templateId: String,
            templateTag: String,
            templateKey: String
        ): List<TemplateData> {
            val templateDatas = mutableListOf<TemplateData>()
            val db = sqLiteOpenHelper.writableDatabase
            val sql = """
                   select * from ${TemplateTable.tableName()}
                    where ${TemplateTable.columnTemplateId()} =? and ${TemplateTable.columnTemplateTag()} =?
                    and ${TemplateTable.columnTemplateKey()}  =?
                    """.trimIndent()
            val cursor = db.rawQuery(
                sql,
                arrayOf(templateId, templateTag, templateKey)
            )
            try {
                readCursor(db, cursor, templateDatas)
            } catch (e: Exception) {
                e.printStackTrace()
                return mutableListOf()
            }
            return templateDatas
        }

        /**
         * Returns rows whose expire time is strictly before curTimeStamp; with curTimeStamp 1000,
         * a row expiring at 999 is returned and one expiring at 1000 is not.
         */
        @Synchronized
        fun queryExpired(curTimeStamp: Long): List<TemplateData> {
            val templateDatas = mutableListOf<TemplateData>()
            val db = sqLiteOpenHelper.writableDatabase
            val cursor = db.rawQuery(
                "select * from ${TemplateTable.tableName()} where ${TemplateTable.columnExpireTime()} <?",
                arrayOf(curTimeStamp.toString())
            )
            try {
                readCursor(db, cursor, templateDatas)
            } catch (e: Exception) {
                e.printStackTrace()
                return mutableListOf()
            }
            return templateDatas
        }

        // Reads every row of the cursor, then closes both the cursor and the database.
        private fun readCursor(
            db: SQLiteDatabase,
            cursor: Cursor,
            templateDatas: MutableList<TemplateData>
        ) {
            db.use {
                cursor.use {
                    // On an empty cursor, moveToFirst leaves it past the end, so the loop never
                    // runs and the list stays empty.
                    it.moveToFirst()
                    while (!it.isAfterLast) {
                        // Columns are read by position, starting at 1 and skipping column 0, so
                        // the table's column order must be id, tag, key, expire time, request key.
                        val templateId = it.getString(1)
                        val templateTag = it.getString(2)
                        val templateKey = it.getString(3)
                        val expireTime = it.getLong(4)
                        val requestKey = it.getString(5)
                        // The TemplateData constructor takes the request key first, which differs
                        // from the order the columns are read in.
                        templateDatas.add(TemplateData(requestKey, templateId, templateTag, templateKey, expireTime))
                        it.moveToNext()
                    }
                }
            }
        }
    }

    fun getDao(): TemplateDao {
        // dao is assigned in getStore before the first store is published.
        return dao!!
    }

    companion object {

        @Volatile
        private var instance: TemplateStore? = null

        /**
         * This field is not volatile. It is written inside the lock before the volatile instance,
         * so any thread that reads a non-null instance also sees dao.
         */
        private var dao: TemplateDao? = null

        @JvmStatic
        fun getStore(context: Context): TemplateStore {
            // Only the first call's context is used; later calls return the existing store and
            // ignore their argument.
            return instance ?: synchronized(this) {
                instance ?: TemplateStore(context).also {
                    dao = TemplateDao(TemplateDbHelper.getDatabase(context))
                    instance = it
                }
            }
        }

    }

}
