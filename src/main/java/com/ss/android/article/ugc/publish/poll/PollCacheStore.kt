/*
 * Persists poll publish tasks in a SQLite table so that pending or finished uploads can be
 * restored later. saveTask turns a UgcUploadTask into one row, using JSON or joined strings for
 * nested values. loadTasks and readTasks rebuild the tasks from rows, newest first. createTable,
 * onUpgrade, rebuildTable and recreateTable keep the table's columns in step with what saveTask
 * writes and readTasks expects. Tasks whose upload info is not UgcImageUploadInfo, or whose
 * publish info is not UgcPollPublishInfo, are refused by saveTask and deleteTask.
 */
package com.ss.android.article.ugc.publish.poll

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import com.bytedance.i18n.UploadStatusConstants
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UgcUploadUtils
import com.ss.android.article.ugc.upload.db.table.UploadTaskStore
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getTableNames
import com.ss.android.utils.toJson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Store for poll tasks; its callers pass in the SQLiteDatabase, so it opens nothing itself.
 */
class PollCacheStore : UploadTaskStore {

    /**
     * Column names shared by the schema, the migrations, saveTask and readTasks; renaming one
     * changes SQL in every one of them.
     */
    companion object {
        private const val TABLE_NAME = "poll_cache"

        private const val COLUMN_ID = "_id"
        private const val COLUMN_PROCEDURE_ID = "procedure_id"
        /**
         * The constant name differs from the stored column name; the column stays "create_time" so
         * that existing rows keep matching.
         */
        private const val COLUMN_START_TIMESTAMP = "create_time"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_TITLE_RICH_SPANS = "title_rich_span"
        private const val COLUMN_TAG_INFO = "tag_info"
        private const val COLUMN_PERMISSIONS = "permissions"
        private const val COLUMN_EVENT_EXTRAS = "event_extras"
        private const val COLUMN_STATUS = "upload_status"
        private const val COLUMN_PROGRESS = "upload_progress"
        private const val COLUMN_IMAGES = "images"
        private const val COLUMN_OPTIONS = "options"
        /**
         * Declared TEXT but written from a number and read back with getLong, which depends on
         * SQLite converting the stored text.
         */
        private const val COLUMN_END_TIME_IN_SEC = "end_time_sec"
        private const val COLUMN_POI_INFO = "poi_info"
        private const val COLUMN_GPS_INFO = "gps_info"
        private const val COLUMN_UGC_NORMAL_PARAMS = "ugc_normal_params"
        private const val COLUMN_RESP = "resp"
        private const val COLUMN_ERROR_STAGE = "error_stage"
        private const val COLUMN_ERROR_CODE = "error_code"
        private const val COLUMN_ERROR_MESSAGE = "error_message"
    }

    /**
     * Current full schema; status defaults to the WAITING code and progress to 0 for rows that
     * omit them.
     */
    override fun createTable(db: SQLiteDatabase) {
        UgcUploadUtils.execSqlWithLog(
                db,
                "CREATE TABLE $TABLE_NAME (" +
                        "$COLUMN_ID INTEGER PRIMARY KEY, " +
                        "$COLUMN_PROCEDURE_ID TEXT, " +
                        "$COLUMN_START_TIMESTAMP LONG, " +
                        "$COLUMN_TITLE TEXT, " +
                        "$COLUMN_TITLE_RICH_SPANS TEXT, " +
                        "$COLUMN_TAG_INFO TEXT, " +
                        "$COLUMN_PERMISSIONS TEXT, " +
                        "$COLUMN_EVENT_EXTRAS TEXT, " +
                        "$COLUMN_STATUS INTEGER DEFAULT ${UploadStatusConstants.toCode(
                                UgcUploadStatus.WAITING)}, " +
                        "$COLUMN_PROGRESS INTEGER DEFAULT 0, " +
                        "$COLUMN_IMAGES TEXT, " +
                        "$COLUMN_OPTIONS TEXT, " +
                        "$COLUMN_END_TIME_IN_SEC TEXT, " +
                        "$COLUMN_POI_INFO TEXT, " +
                        "$COLUMN_GPS_INFO TEXT," +
                        "$COLUMN_UGC_NORMAL_PARAMS TEXT, " +
                        "$COLUMN_RESP TEXT, " +
                        "$COLUMN_ERROR_STAGE TEXT, " +
                        "$COLUMN_ERROR_CODE TEXT, " +
                        "$COLUMN_ERROR_MESSAGE TEXT);"
        )
    }

    /**
     * Migrations run in ascending version order, and each later step assumes the earlier steps
     * have run; for example, oldVersion 14 runs the <15, <16 and <17 blocks in turn.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A missing table gets the current schema directly, so none of the ALTER steps below run
        // against it.
        if (!(db.getTableNames().contains(TABLE_NAME))) {
            createTable(db)
            return
        }
        // With no rows there is nothing to keep, so the table is dropped and rebuilt with the
        // current schema instead of being migrated.
        if (DatabaseUtils.queryNumEntries(db, TABLE_NAME) <= 0) {
            recreateTable(db)
            return
        }
        // Below version 9 the table is dropped, so its rows are lost, and then rebuilt in an older
        // layout that the following ALTER steps extend.
        if (oldVersion < 9) {
            UgcUploadUtils.execSqlWithLog(
                    db,
                    """
                DROP TABLE IF EXISTS $TABLE_NAME;
            """.trimIndent()
            )
            // This layout omits procedure_id, poi_info, gps_info and later columns on purpose,
            // because the <13, <14 and <15 blocks add them; adding them here would make those
            // ALTERs fail on duplicate columns.
            UgcUploadUtils.execSqlWithLog(
                    db,
                    "CREATE TABLE $TABLE_NAME (" +
                            "$COLUMN_ID INTEGER PRIMARY KEY, " +
                            "$COLUMN_START_TIMESTAMP LONG, " +
                            "$COLUMN_TITLE TEXT, " +
                            "$COLUMN_TITLE_RICH_SPANS TEXT, " +
                            "$COLUMN_TAG_INFO TEXT, " +
                            "$COLUMN_PERMISSIONS TEXT, " +
                            "$COLUMN_EVENT_EXTRAS TEXT, " +
                            "$COLUMN_STATUS INTEGER DEFAULT ${UploadStatusConstants.toCode(
                                    UgcUploadStatus.WAITING)}, " +
                            "$COLUMN_PROGRESS INTEGER DEFAULT 0, " +
                            "$COLUMN_IMAGES TEXT, " +
                            "$COLUMN_OPTIONS TEXT, " +
                            "$COLUMN_END_TIME_IN_SEC TEXT);"
            )
        }
        // Adds the location columns; existing rows get NULL, which readTasks maps to null poiInfo
        // and gpsInfo.
        if (oldVersion < 13) {
            UgcUploadUtils.execSqlWithLog(
                    db,
                    """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_POI_INFO TEXT;
            """.trimIndent()
            )
            UgcUploadUtils.execSqlWithLog(
                    db,
                    """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_GPS_INFO TEXT;
            """.trimIndent()
            )
        }
        // Added as nullable; readTasks replaces a NULL procedure id with an empty string.
        if (oldVersion < 14) {
            UgcUploadUtils.execSqlWithLog(
                    db,
                    """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_PROCEDURE_ID TEXT;
            """.trimIndent()
            )
        }
        // Rows without normal params read back as a fresh UgcPostNormalParams.
        if (oldVersion < 15) {
            UgcUploadUtils.execSqlWithLog(
                    db,
                    """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_UGC_NORMAL_PARAMS TEXT;
            """.trimIndent()
            )
        }
        // The rebuild must come before the <17 block, because the rebuilt table has no resp or
        // error columns for that block to collide with.
        if (oldVersion < 16) {
            rebuildTable(db)
        }
        // Adds the publish response and error columns; they stay NULL for old rows, and readTasks
        // turns that into a null response and "none" error stage and code.
        if (oldVersion < 17) {
            UgcUploadUtils.execSqlWithLog(db, """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_RESP TEXT;
            """.trimIndent())
            UgcUploadUtils.execSqlWithLog(db, """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_ERROR_STAGE TEXT;
            """.trimIndent())
            UgcUploadUtils.execSqlWithLog(db, """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_ERROR_CODE TEXT;
            """.trimIndent())
            UgcUploadUtils.execSqlWithLog(db, """
                ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_ERROR_MESSAGE TEXT;
            """.trimIndent())
        }
    }

    // Renames the old table, recreates it with the current columns and copies the rows over.
    private fun rebuildTable(db: SQLiteDatabase) {
        // Elapsed-realtime milliseconds give the temporary table a name that is unlikely to clash
        // with an existing table.
        val originTable = "table_${SystemClock.elapsedRealtime()}"
        UgcUploadUtils.execSqlWithLog(
                db,
                """
            ALTER TABLE $TABLE_NAME RENAME TO $originTable;
        """.trimIndent()
        )
        // The same list is used for both the INSERT targets and the SELECT source, so each value
        // lands in the column of the same name.
        val newColumns = listOf(COLUMN_ID,
                COLUMN_PROCEDURE_ID,
                COLUMN_START_TIMESTAMP,
                COLUMN_TITLE,
                COLUMN_TITLE_RICH_SPANS,
                COLUMN_TAG_INFO,
                COLUMN_PERMISSIONS,
                COLUMN_EVENT_EXTRAS,
                COLUMN_STATUS,
                COLUMN_PROGRESS,
                COLUMN_IMAGES,
                COLUMN_OPTIONS,
                COLUMN_END_TIME_IN_SEC,
                COLUMN_POI_INFO,
                COLUMN_GPS_INFO,
                COLUMN_UGC_NORMAL_PARAMS)
        UgcUploadUtils.execSqlWithLog(
                db,
                "CREATE TABLE $TABLE_NAME (" +
                        "$COLUMN_ID INTEGER PRIMARY KEY, " +
                        "$COLUMN_PROCEDURE_ID TEXT, " +
                        "$COLUMN_START_TIMESTAMP LONG, " +
                        "$COLUMN_TITLE TEXT, " +
                        "$COLUMN_TITLE_RICH_SPANS TEXT, " +
                        "$COLUMN_TAG_INFO TEXT, " +
                        "$COLUMN_PERMISSIONS TEXT, " +
                        "$COLUMN_EVENT_EXTRAS TEXT, " +
                        "$COLUMN_STATUS INTEGER DEFAULT ${UploadStatusConstants.toCode(
                                UgcUploadStatus.WAITING)}, " +
                        "$COLUMN_PROGRESS INTEGER DEFAULT 0, " +
                        "$COLUMN_IMAGES TEXT, " +
                        "$COLUMN_OPTIONS TEXT, " +
                        "$COLUMN_END_TIME_IN_SEC TEXT, " +
                        "$COLUMN_POI_INFO TEXT, " +
                        "$COLUMN_GPS_INFO TEXT," +
                        "$COLUMN_UGC_NORMAL_PARAMS TEXT);"
        )
        // Copies every row, keeping _id, so task ids stay stable across the rebuild.
        UgcUploadUtils.execSqlWithLog(db, """
            INSERT INTO $TABLE_NAME (${newColumns.joinToString(", ")}) SELECT ${newColumns.joinToString(", ")} FROM $originTable;
        """.trimIndent())
        // Drops the renamed table only after the copy has finished.
        UgcUploadUtils.execSqlWithLog(db, """
            DROP TABLE IF EXISTS $originTable;
        """.trimIndent())
    }

    /**
     * Discards all stored poll tasks and starts from the current schema.
     */
    override fun recreateTable(db: SQLiteDatabase) {
        UgcUploadUtils.execSqlWithLog(
                db,
                """
            DROP TABLE IF EXISTS $TABLE_NAME;
        """.trimIndent()
        )
        createTable(db)
    }

    /**
     * Returns an empty list when query yields a null cursor; use closes the cursor even if
     * readTasks throws.
     */
    override fun loadTasks(db: SQLiteDatabase): List<UgcUploadTask> {
        val taskList = ArrayList<UgcUploadTask>()
        // Sorting by creation time descending puts the newest task first in the result.
        db.query(TABLE_NAME, null, null, null, null, null,
                "$COLUMN_START_TIMESTAMP DESC")?.use {
            readTasks(it, taskList)
        }
        return taskList
    }

    override fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // Non-poll tasks return false before the database is touched.
        val uploadInfo = task.uploadInfo as? UgcImageUploadInfo ?: return false
        val publishInfo = task.publishInfo as? UgcPollPublishInfo ?: return false
        val contentValue = ContentValues()
        // These first values are the ones that change while a task runs; they are the only columns
        // written when the row already exists.
        contentValue.put(COLUMN_STATUS,
                UploadStatusConstants.toCode(task.status))
        contentValue.put(COLUMN_PROGRESS, task.progress)
        contentValue.put(COLUMN_IMAGES, uploadInfo.imageItems.toJson())
        contentValue.put(COLUMN_RESP, task.publishResp?.toJson())
        contentValue.put(COLUMN_ERROR_STAGE, task.errorStage)
        contentValue.put(COLUMN_ERROR_CODE, task.errorCode)
        contentValue.put(COLUMN_ERROR_MESSAGE, task.errorMsg)
        // moveToNext is true only if a row with this id exists; a null cursor counts as not
        // existing.
        val alreadyExist = db.query(TABLE_NAME, null, "$COLUMN_ID = ?", arrayOf("${task.taskId}"), null, null, null)?.use {
            it.moveToNext()
        } ?: false
        // An existing row is updated in place, leaving title, options and other publish fields as
        // they were first saved.
        if (alreadyExist) {
            val rows = db.update(
                    TABLE_NAME,
                    contentValue,
                    "$COLUMN_ID = ?",
                    arrayOf("${task.taskId}")
            )
            // If the update touches no rows, for instance because the row was removed after the
            // check, control falls through to a full insert.
            if (rows > 0) {
                return true
            }
        }
        // From here on, the static publish fields are added to the same ContentValues, so the
        // insert writes the complete row.
        contentValue.put(COLUMN_ID, task.taskId)
        contentValue.put(COLUMN_PROCEDURE_ID, task.traceId)
        contentValue.put(COLUMN_START_TIMESTAMP, task.createTime)
        contentValue.put(COLUMN_TITLE, publishInfo.title)
        contentValue.put(COLUMN_TITLE_RICH_SPANS,
                UgcUploadUtils.serializeRichContent(publishInfo.richSpans))
        contentValue.put(COLUMN_TAG_INFO,
                UgcUploadUtils.joinLongs(publishInfo.topicIds))
        contentValue.put(COLUMN_PERMISSIONS, publishInfo.permissions?.toJson())
        contentValue.put(COLUMN_EVENT_EXTRAS, task.eventExtras.toString())
        // Options are stored as a flat array of alternating pair values.
        val optionsJsonArray = JSONArray()
        publishInfo.options.forEach {
            optionsJsonArray.put(it.first)
            optionsJsonArray.put(it.second)
        }
        contentValue.put(
                COLUMN_OPTIONS,
                optionsJsonArray.toString()
        )
        contentValue.put(
                COLUMN_END_TIME_IN_SEC,
                publishInfo.endTimeInSec
        )
        contentValue.put(
                COLUMN_POI_INFO,
                publishInfo.poiInfo?.toJson()
        )
        contentValue.put(
                COLUMN_GPS_INFO,
                publishInfo.gpsInfo?.toJson()
        )
        contentValue.put(
                COLUMN_UGC_NORMAL_PARAMS,
                publishInfo.normalParams.toJson()
        )
        // CONFLICT_REPLACE overwrites any row with the same _id; success means the returned row id
        // equals the task id, and -1 on failure compares unequal.
        return db.insertWithOnConflict(
                TABLE_NAME,
                null,
                contentValue,
                SQLiteDatabase.CONFLICT_REPLACE
        ) == task.taskId
    }

    /**
     * Refuses non-poll tasks as saveTask does, and returns true only when a row was actually
     * removed.
     */
    override fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        task.uploadInfo as? UgcImageUploadInfo ?: return false
        task.publishInfo as? UgcPollPublishInfo ?: return false
        return db.delete(
                TABLE_NAME,
                "$COLUMN_ID = ?",
                arrayOf("${task.taskId}")
        ) > 0
    }

    /**
     * Reads each remaining cursor row into one UgcUploadTask and appends it, so the list keeps the
     * query's order.
     */
    private fun readTasks(cursor: Cursor, taskList: MutableList<UgcUploadTask>) {
        while (cursor.moveToNext()) {
            val taskId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
            val timestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIMESTAMP))
            // Columns added by migrations may be NULL in old rows, so they are read only when not
            // null.
            val procedureId = cursor.getColumnIndex(COLUMN_PROCEDURE_ID).takeIf {
                !cursor.isNull(it)
            }?.let { cursor.getString(it) }
            val title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE))
            val richSpans =
                    UgcUploadUtils.parseRichContent(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_RICH_SPANS)))
            val statusInt = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS))
            val progress = cursor.getInt(cursor.getColumnIndex(COLUMN_PROGRESS))
            val tagStr = cursor.getString(cursor.getColumnIndex(COLUMN_TAG_INFO))
            val topicIds = UgcUploadUtils.splitLongs(tagStr)
            val permissionStr = cursor.getString(cursor.getColumnIndex(COLUMN_PERMISSIONS))
            val eventExtrasStr = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_EXTRAS))
            // Malformed or missing extras fall back to an empty object rather than failing the
            // whole load.
            val eventExtras = try {
                JSONObject(eventExtrasStr)
            } catch (ex: Exception) {
                JSONObject()
            }
            val imageStrs = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGES))
            // Images are parsed without a try, so a malformed images value throws out of
            // loadTasks.
            val items = GsonProvider.getDefaultGson()
                    .fromJson(imageStrs, Array<UgcImageUploadItem>::class.java)
            val imageInfo = UgcImageUploadInfo(items.asList())
            val optionsJsonStr = cursor.getColumnIndex(COLUMN_OPTIONS).takeIf {
                !cursor.isNull(it)
            }?.let { cursor.getString(it) }
            val options =
                    ArrayList<Pair<String, String>>()
            // Rebuilds pairs from the flat array: getString(i++) reads the first value and
            // advances i, optString(i) reads the second, then i += 1 moves to the next pair; for
            // ["A","B","C","D"] this yields (A,B) at i 0 and (C,D) at i 2, then stops at i 4.
            optionsJsonStr?.let {
                val optionsJsonArray = JSONArray(it)
                var i = 0
                // With an odd count, the last pair gets its second value from optString, which
                // does not throw when the index is past the end.
                while (i < optionsJsonArray.length()) {
                    options.add(
                            Pair(
                                    optionsJsonArray.getString(i++),
                                    optionsJsonArray.optString(i)
                            )
                    )
                    i += 1
                }
            }
            val endTimeInSec = cursor.getLong(cursor.getColumnIndex(COLUMN_END_TIME_IN_SEC))
            val normalParamsStr = cursor.getColumnIndex(COLUMN_UGC_NORMAL_PARAMS).takeIf {
                !cursor.isNull(it)
            }?.let { cursor.getString(it) }
            val poiInfoStr = cursor.getString(cursor.getColumnIndex(COLUMN_POI_INFO))
            val gpsInfoStr = cursor.getString(cursor.getColumnIndex(COLUMN_GPS_INFO))
            val respStr = cursor.getColumnIndex(COLUMN_RESP).takeIf {
                !cursor.isNull(it)
            }?.let { cursor.getString(it) }
            val errorStage = cursor.getColumnIndex(COLUMN_ERROR_STAGE).takeIf {
                !cursor.isNull(it)
            }?.let { cursor.getString(it) }
            val errorCode = cursor.getColumnIndex(COLUMN_ERROR_CODE).takeIf {
                !cursor.isNull(it)
            }?.let { cursor.getString(it) }
            val errorMessage = cursor.getColumnIndex(COLUMN_ERROR_MESSAGE).takeIf {
                !cursor.isNull(it)
            }?.let { cursor.getString(it) }
            // A NULL column leaves the value null, but a non-null string that Gson cannot parse
            // throws out of the load.
            val permission = permissionStr?.let {
                GsonProvider.getDefaultGson().fromJson(it, BuzzGroupPermission::class.java) as BuzzGroupPermission
            }
            val poiInfo = poiInfoStr?.let {
                GsonProvider.getDefaultGson().fromJson(it, PoiInfo::class.java) as PoiInfo
            }
            val gpsInfo = gpsInfoStr?.let {
                GsonProvider.getDefaultGson().fromJson(it, GpsInfo::class.java) as GpsInfo
            }
            // The trace id passed to the publish info comes from the stored event extras, not from
            // the procedure_id column.
            val publishInfo = UgcPollPublishInfo(
                    title,
                    richSpans,
                    topicIds,
                    permission,
                    poiInfo,
                    gpsInfo,
                    options,
                    eventExtras.optString("trace_id"),
                    endTimeInSec,
                    normalParamsStr?.let {
                        GsonProvider.getDefaultGson().fromJson(it, UgcPostNormalParams::class.java)
                    } ?: UgcPostNormalParams()
            )
            // UgcUploadTask takes a non-null procedure id, so a NULL column becomes an empty
            // string.
            val localProcedureId = procedureId ?: ""
            // Unlike the other Gson parses, a bad response is caught, so a corrupt resp value only
            // drops the response and keeps the task.
            val resp = if (respStr != null) try {
                GsonProvider.getDefaultGson().fromJson(respStr, UgcPublishResp::class.java)
            } catch (ex: Exception) {
                null
            } else {
                null
            }
            // Converts the stored code back to a UgcUploadStatus, the reverse of toCode in
            // saveTask.
            val uploadStatus = UploadStatusConstants.fromCode(statusInt)

            taskList.add(
                    UgcUploadTask(
                            taskId,
                            localProcedureId,
                            timestamp,
                            imageInfo,
                            publishInfo = publishInfo,
                            publishResp = resp,
                            eventExtras = eventExtras,
                            status = uploadStatus,
                            progress = progress
                    ).apply {
                        // Missing stage and code are set to "none", while a missing message stays
                        // null.
                        setError(errorStage ?: "none", errorCode ?: "none", errorMessage)
                    }
            )
        }
    }
}
