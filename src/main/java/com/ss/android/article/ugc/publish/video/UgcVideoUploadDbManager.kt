/*
 * Stores video upload tasks in the SQLite table video_upload, as one UploadTaskStore
 * implementation. createTable builds the current schema, and onUpgrade brings older schemas
 * forward one version step at a time. loadTasks, saveTask and deleteTask convert between rows and
 * UgcUploadTask objects, with readTasks doing the row-to-object mapping. saveTask always rewrites
 * the status, progress and upload-result columns, but writes the full publish description only
 * when no existing row was updated. Table rebuilds rename the old table to a timestamped temporary
 * name, create the new schema and copy the shared columns across with INSERT ... SELECT.
 */
package com.ss.android.article.ugc.publish.video

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import com.bytedance.i18n.UploadStatusConstants
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UgcUploadUtils
import com.ss.android.article.ugc.upload.db.table.UploadTaskStore
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getColumnNames
import com.ss.android.utils.getTableNames
import com.ss.android.utils.toJson
import com.ss.android.utils.toJsonObj
import org.json.JSONArray
import org.json.JSONObject

class UgcVideoUploadDbManager: UploadTaskStore {
    companion object {
        /**
         * The one table name used by every statement in this class, including migrations and the
         * temporary-table copies.
         */
        private const val TABLE_NAME = "video_upload"
    }

    /**
     * Drops any existing table first, so calling this on a populated database discards every
     * stored task. The column list must include every column that readTasks looks up by name.
     * upload_status defaults to the code for WAITING.
     */
    override fun createTable(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME;")
        UgcUploadUtils.execSqlWithLog(db, "CREATE TABLE $TABLE_NAME (" +
            "_id INTEGER PRIMARY KEY, " +
            "procedure_id TEXT, " +
            "create_time LONG, " +
            "title TEXT, " +
            "title_rich_span TEXT, " +
            "tag_info TEXT, " +
            "permissions TEXT, " +
            "event_extras TEXT, " +
            "upload_status INTEGER DEFAULT ${UploadStatusConstants.toCode(UgcUploadStatus.WAITING)}, " +
            "upload_progress INTEGER DEFAULT 0, " +
            "video_path TEXT NOT NULL, " +
            "cover_timestamp LONG DEFAULT 0, " +
            "cover_path TEXT, " +
            "cover_width INTEGER, " +
            "cover_height INTEGER, " +
            "cover_url TEXT, " +
            "cover_uri TEXT, " +
            "keyframes_uri TEXT, " +
            "ve_effects TEXT, " +
            "video_id TEXT, " +
            "ext_json TEXT, " +
            "poi_info TEXT, " +
            "gps_info TEXT, " +
            "ugc_normal_params TEXT, " +
            "resp TEXT, " +
            "error_stage TEXT, " +
            "error_code TEXT, " +
            "error_message TEXT);")
    }

    /**
     * Order matters. A missing table is created directly in the current schema and needs no
     * ALTERs. An empty table is recreated and skips every migration step. Otherwise each step runs
     * when oldVersion is below its threshold, in ascending order. For example, oldVersion 12 runs
     * the steps for 13, 14 and 15, then the column-presence checks, then the 16 rebuild, then the
     * 17 error columns.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val tables = db.getTableNames()
        if (!tables.contains(TABLE_NAME)) {
            createTable(db)
            return
        }
        val size = DatabaseUtils.queryNumEntries(db, TABLE_NAME)
        if (size <= 0) {
            recreateTable(db)
            return
        }
        if (oldVersion < 7) {
            // Produces the version-7 shape, which lacks cover_uri, keyframes_uri, ve_effects and
            // later columns; the ALTER steps that follow add them back.
            rebuildLegacyTable(db, oldVersion)
        }
        if (oldVersion < 8) {
            // add col cover_uri
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN cover_uri TEXT;")
        }
        if (oldVersion < 10) {
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN keyframes_uri TEXT;")
        }
        if (oldVersion < 11) {
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN ve_effects TEXT;")
        }
        if (oldVersion < 13) {
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN poi_info TEXT;")
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN gps_info TEXT;")
        }
        if (oldVersion < 14) {
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN procedure_id TEXT;")
        }
        if (oldVersion < 15) {
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN ugc_normal_params TEXT;")
        }
        // 此处判断下列是否存在
        try {
            // ext_json and title_rich_span are added by checking whether they exist rather than by
            // version number. If the column lookup fails, the error is logged and the migration
            // continues without them.
            val columns = db.getColumnNames(TABLE_NAME)
            if (!columns.contains("ext_json")) {
                // add col ext_json
                UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN ext_json TEXT;")
            }
            if (!columns.contains("title_rich_span")) {
                // add col title_rich_span
                UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN title_rich_span TEXT;")
            }
        } catch (t: Throwable) {
            ErrorReporter.logError(RuntimeException("Error getting column names of $TABLE_NAME", t))
        }
        if (oldVersion < 16) {
            // Runs after the presence checks, so the old table is likely to hold ext_json and
            // title_rich_span and they get copied. Its column list selects procedure_id, cover_uri
            // and the other later columns, which the earlier steps added for any oldVersion below
            // 16.
            rebuildTable(db)
        }
        // Runs after rebuildTable because the rebuilt schema has no resp or error_* columns;
        // adding them before the rebuild would lose them again.
        if (oldVersion < 17) {
            // add error col
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN resp TEXT;")
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN error_stage TEXT;")
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN error_code TEXT;")
            UgcUploadUtils.execSqlWithLog(db, "ALTER TABLE $TABLE_NAME ADD COLUMN error_message TEXT;")
        }
    }

    /**
     * createTable drops the table again itself, so the result is an empty table in the current
     * schema.
     */
    override fun recreateTable(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME;")
        createTable(db)
    }

    /**
     * Returns tasks newest first by create_time. A null cursor gives an empty list, and use closes
     * the cursor even if readTasks throws.
     */
    @Throws(SQLiteException::class)
    override fun loadTasks(db: SQLiteDatabase): MutableList<UgcUploadTask> {
        val taskList = mutableListOf<UgcUploadTask>()
        db.query(TABLE_NAME, null, null, null, null, null, "create_time DESC")?.use {cursor ->
            readTasks(cursor, taskList)
        }
        return taskList
    }

    @Throws(SQLiteException::class)
    override fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // A task that does not carry video upload and publish info is rejected without touching
        // the database.
        val uploadInfo = task.uploadInfo as? UgcVideoUploadInfo ?: return false
        val publishInfo = task.publishInfo as? UgcVideoPublishInfo ?: return false
        // At first these values hold only the fields that change while an upload runs, so the
        // update path rewrites just these.
        val values = ContentValues()
        values.put("upload_status", UploadStatusConstants.toCode(task.status))
        values.put("upload_progress", task.progress)
        values.put("video_id", uploadInfo.videoId)
        values.put("cover_url", uploadInfo.coverUrl)
        values.put("cover_uri", uploadInfo.coverUri)
        values.put("cover_path", uploadInfo.coverPath)
        values.put("ext_json", uploadInfo.extJSON)
        values.put("resp", task.publishResp?.toJson())
        values.put("error_stage", task.errorStage)
        values.put("error_code", task.errorCode)
        values.put("error_message", task.errorMsg)
        //先查，如果存在则update，不存在则insert
        val exists = db.query(TABLE_NAME, null, "_id = ?",
            arrayOf(task.taskId.toString()), null, null, null)?.use {it.moveToNext()} ?: false
        if (exists && db.update(TABLE_NAME, values, "_id = ?",
                arrayOf(task.taskId.toString())
            ) > 0) {
            return true
        }
        // Insert path: adds identity and publish fields. Only here are create_time, video_path
        // (NOT NULL) and the other descriptive columns written.
        values.put("_id", task.taskId)
        values.put("create_time", task.createTime)
        values.put("procedure_id", task.traceId)
        values.put("title", publishInfo.title)
        // If the column is missing, the method tries to add it. If that fails, the value is left
        // out, so the insert can still succeed without it.
        if (db.getColumnNames(TABLE_NAME).contains("title_rich_span")) {
            values.put("title_rich_span", UgcUploadUtils.serializeRichContent(publishInfo.richSpans))
        } else {
            //video_upload没有title_rich_span字段时补充该列
            try {
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN title_rich_span TEXT;")
                values.put("title_rich_span", UgcUploadUtils.serializeRichContent(publishInfo.richSpans))
            } catch (e: SQLiteException) {
                ErrorReporter.logError(RuntimeException("table $TABLE_NAME not have column title_rich_span; and create column failed!!!", e))
            }
        }
        // topicIds are stored as one joined string, and readTasks turns it back into a list with
        // splitLongs.
        values.put("tag_info", UgcUploadUtils.joinLongs(publishInfo.topicIds))
        values.put("permissions", publishInfo.permissions?.toJson())
        // Stored as JSON text; readTasks falls back to an empty JSONObject when it cannot parse
        // this.
        values.put("event_extras", task.eventExtras.toString())
        values.put("video_path", uploadInfo.videoPath)
        values.put("cover_width", uploadInfo.videoWidth)
        values.put("cover_height", uploadInfo.videoHeight)
        values.put("cover_timestamp", uploadInfo.coverTimeStamp)
        values.put("keyframes_uri", publishInfo.keyFrameUri)
        // A null list leaves ve_effects NULL, and readTasks returns null for it. An empty list is
        // stored as "[]" and comes back as an empty list, so the two cases stay distinct.
        val veEffects = publishInfo.veEffects
        if (veEffects != null) {
            val jsonArray = JSONArray()
            for (effect in veEffects) {
                jsonArray.put(effect.toJsonObj())
            }
            values.put("ve_effects", jsonArray.toString())
        }
        values.put("poi_info", publishInfo.poiInfo?.toJson())
        values.put("gps_info", publishInfo.gpsInfo?.toJson())
        values.put("ugc_normal_params", publishInfo.normalParams.toJson())
        // CONFLICT_REPLACE replaces any row that clashes on _id. Because _id is the INTEGER
        // PRIMARY KEY, the returned rowid equals taskId on success; a failed insert returns -1,
        // which gives false.
        val ret = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return ret == task.taskId
    }

    @Throws(SQLiteException::class)
    override fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // Only the type checks matter here; a task that is not a video task returns false without
        // deleting anything.
        task.uploadInfo as? UgcVideoUploadInfo ?: return false
        task.publishInfo as? UgcVideoPublishInfo ?: return false
        // True only when a row with this task's _id was actually removed.
        return db.delete(TABLE_NAME, "_id = ?",
            arrayOf(task.taskId.toString())
        ) > 0
    }

    /**
     * 重建表，丢弃无用的列
     */
    private fun rebuildTable(database: SQLiteDatabase) {
        // Naming the temporary table after elapsedRealtime, for example table_123456, keeps it
        // apart from video_upload so the rename and the copy can both happen.
        val tmpTableName = "table_${SystemClock.elapsedRealtime()}"
        UgcUploadUtils.execSqlWithLog(database, "ALTER TABLE $TABLE_NAME RENAME TO $tmpTableName;")
        // Current schema without the resp and error_* columns; onUpgrade adds those afterwards for
        // oldVersion below 17.
        UgcUploadUtils.execSqlWithLog(database, "CREATE TABLE $TABLE_NAME (" +
            "_id INTEGER PRIMARY KEY, " +
            "procedure_id TEXT, " +
            "create_time LONG, " +
            "title TEXT, " +
            "title_rich_span TEXT, " +
            "tag_info TEXT, " +
            "permissions TEXT, " +
            "event_extras TEXT, " +
            "upload_status INTEGER DEFAULT ${UploadStatusConstants.toCode(UgcUploadStatus.WAITING)}, " +
            "upload_progress INTEGER DEFAULT 0, " +
            "video_path TEXT NOT NULL, " +
            "cover_timestamp LONG DEFAULT 0, " +
            "cover_path TEXT, " +
            "cover_width INTEGER, " +
            "cover_height INTEGER, " +
            "cover_url TEXT, " +
            "cover_uri TEXT, " +
            "keyframes_uri TEXT, " +
            "ve_effects TEXT, " +
            "video_id TEXT, " +
            "ext_json TEXT, " +
            "poi_info TEXT, " +
            "gps_info TEXT, " +
            "ugc_normal_params TEXT);")

        // The same names serve as both INSERT targets and SELECT sources. title_rich_span and
        // ext_json are included only when the old table has them, because selecting a missing
        // column would make the INSERT fail.
        val newColumns = mutableListOf<String>().apply {
            add("_id")
            add("procedure_id")
            add("create_time")
            add("title")
            if (database.getColumnNames(tmpTableName).contains("title_rich_span")) {
                add("title_rich_span")
            }
            add("tag_info")
            add("permissions")
            add("event_extras")
            add("upload_status")
            add("upload_progress")
            add("video_path")
            add("cover_timestamp")
            add("cover_path")
            add("cover_width")
            add("cover_height")
            add("cover_url")
            add("cover_uri")
            add("keyframes_uri")
            add("ve_effects")
            add("video_id")
            if (database.getColumnNames(tmpTableName).contains("ext_json")) {
                add("ext_json")
            }
            add("poi_info")
            add("gps_info")
            add("ugc_normal_params")
        }
        // An identical copy, so each old column lands in the new column with the same name.
        val selectColumns = ArrayList(newColumns)
        UgcUploadUtils.execSqlWithLog(database, "INSERT INTO $TABLE_NAME (${newColumns.joinToString(separator = ", ")}) SELECT " +
            "${selectColumns.joinToString(separator = ", ")} FROM $tmpTableName;")
    }

    /**
     * 重建7之前的老表，丢弃无用的列
     */
    private fun rebuildLegacyTable(database: SQLiteDatabase, version: Int) {
        // Same rename, create and copy sequence as rebuildTable, but targeting the version-7
        // layout.
        val tmpTableName = "table_${SystemClock.elapsedRealtime()}"
        UgcUploadUtils.execSqlWithLog(database, "ALTER TABLE $TABLE_NAME RENAME TO $tmpTableName;")
        // Legacy layout: no procedure_id, cover_uri or later columns, and video_id is UNIQUE.
        // Later onUpgrade steps add the missing columns.
        UgcUploadUtils.execSqlWithLog(database, "CREATE TABLE $TABLE_NAME (" +
            "_id INTEGER PRIMARY KEY, " +
            "create_time LONG, " +
            "title TEXT, " +
            "title_rich_span TEXT, " +
            "tag_info TEXT, " +
            "permissions TEXT, " +
            "event_extras TEXT, " +
            "upload_status INTEGER DEFAULT ${UploadStatusConstants.toCode(UgcUploadStatus.WAITING)}, " +
            "upload_progress INTEGER DEFAULT 0, " +
            "video_path TEXT NOT NULL, " +
            "cover_timestamp LONG DEFAULT 0, " +
            "cover_path TEXT, " +
            "cover_width INTEGER, " +
            "cover_height INTEGER, " +
            "cover_url TEXT, " +
            "video_id TEXT UNIQUE);")

        // These columns are copied from every old table regardless of version.
        val newColumns = mutableListOf<String>().apply {
            add("_id")
            add("title")
            add("upload_status")
            add("upload_progress")
            add("video_path")
            add("cover_timestamp")
            add("cover_path")
            add("cover_width")
            add("cover_height")
            add("cover_url")
            add("video_id")
        }
        val selectColumns = ArrayList(newColumns)

        // Columns present only from certain versions onward are copied only when the old version
        // had them. For example, version 5 adds tag_info and permissions but not event_extras.
        if (version > 3) {
            newColumns.add("tag_info")
            selectColumns.add("tag_info")
        }
        if (version > 4) {
            newColumns.add("permissions")
            selectColumns.add("permissions")
        }
        if (version > 5) {
            newColumns.add("event_extras")
            selectColumns.add("event_extras")
        }
        if (version > 6) {
            newColumns.add("title_rich_span")
            selectColumns.add("title_rich_span")
        }
        // The old table has no create_time, so the new create_time is filled from the old _id.
        // Ordering by create_time then follows insertion id. For example, the target list ends
        // "create_time" while the source list ends "_id".
        if (version < 7) {
            newColumns.add("create_time")
            selectColumns.add("_id")
        }

        UgcUploadUtils.execSqlWithLog(database, "INSERT INTO $TABLE_NAME (${newColumns.joinToString(separator = ", ")}) SELECT " +
            "${selectColumns.joinToString(separator = ", ")} FROM $tmpTableName;")
    }

    /**
     * Column indexes are looked up by name for each row, so column order in the table does not
     * matter. Each row produces exactly one task.
     */
    private fun readTasks(cursor: Cursor, taskList: MutableList<UgcUploadTask>) {
        while (cursor.moveToNext()) {
            val taskId = cursor.getLong(cursor.getColumnIndex("_id"))
            val createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
            val traceId = cursor.getNullableString("procedure_id")
            val title = cursor.getNullableString("title")
            val richSpans = UgcUploadUtils.parseRichContent(cursor.getNullableString("title_rich_span"))
            val status = cursor.getInt(cursor.getColumnIndex("upload_status"))
            val progress = cursor.getInt(cursor.getColumnIndex("upload_progress"))
            val topicIds = UgcUploadUtils.splitLongs(cursor.getNullableString("tag_info"))
            val permissionStr = cursor.getNullableString("permissions")
            val eventExtrasStr = cursor.getNullableString("event_extras")
            // A NULL column passes null to the constructor, which throws. Both that and malformed
            // text end in an empty object.
            val eventExtras = try {
                JSONObject(eventExtrasStr)
            } catch (e: Exception) {
                JSONObject()
            }
            val videoPath = cursor.getNullableString("video_path")
            val coverWidth = cursor.getInt(cursor.getColumnIndex("cover_width"))
            val coverHeight = cursor.getInt(cursor.getColumnIndex("cover_height"))
            val coverTimeStamp = cursor.getLong(cursor.getColumnIndex("cover_timestamp"))
            val coverPath = cursor.getNullableString("cover_path")
            val videoId = cursor.getNullableString("video_id")
            val coverUrl = cursor.getNullableString("cover_url")
            val coverUri = cursor.getNullableString("cover_uri")
            val keyFrameUri = cursor.getNullableString("keyframes_uri")
            var veEffects: MutableList<UgcVEEffect>? = null
            val effectsStr = cursor.getNullableString("ve_effects")
            // A non-NULL column always yields a non-null list. Each element is parsed on its own,
            // so a bad element is logged and skipped. If the array itself is invalid, the list
            // stays empty.
            if (effectsStr != null) {
                veEffects = ArrayList()
                try {
                    val jsonArray = JSONArray(effectsStr)
                    for (j in 0 until jsonArray.length()) {
                        try {
                            val effectJson = jsonArray.getJSONObject(j)
                            veEffects.add(
                                GsonProvider.getDefaultGson().fromJson(effectJson.toString(), UgcVEEffect::class.java)
                            )
                        } catch (e: Exception) {
                            ErrorReporter.logError(RuntimeException("error parsing effects: $effectsStr", e))
                        }
                    }
                } catch (e: Exception) {
                    ErrorReporter.logError(RuntimeException("error parsing effects: $effectsStr", e))
                }
            }
            val extJson = cursor.getNullableString("ext_json")
            val poiInfoStr = cursor.getString(cursor.getColumnIndex("poi_info"))
            val gpsInfoStr = cursor.getString(cursor.getColumnIndex("gps_info"))
            val normalParamsStr = cursor.getNullableString("ugc_normal_params")
            val respStr = cursor.getNullableString("resp")
            val errorStage = cursor.getNullableString("error_stage")
            val errorCode = cursor.getNullableString("error_code")
            val errorMessage = cursor.getNullableString("error_message")
            // A NULL video_path becomes an empty string, since the upload info takes a non-null
            // path.
            val uploadInfo = UgcVideoUploadInfo(videoPath ?: "", coverWidth, coverHeight, coverTimeStamp, coverPath, videoId, coverUrl, coverUri, extJSON = extJson)
            val publishInfo = UgcVideoPublishInfo(title ?: "",
                richSpans,
                topicIds,
                try {
                    // Unparseable permissions are dropped to null without being logged.
                    permissionStr?.let { GsonProvider.getDefaultGson().fromJson(it, BuzzGroupPermission::class.java) }
                } catch (e: Exception) { null },
                poiInfoStr?.let { GsonProvider.getDefaultGson().fromJson(it, PoiInfo::class.java) },
                gpsInfoStr?.let { GsonProvider.getDefaultGson().fromJson(it, GpsInfo::class.java) },
                keyFrameUri,
                veEffects,
                normalParams = try {
                    // A NULL column makes let return null, and the trailing elvis supplies
                    // defaults. A parse failure is logged and also yields defaults, so
                    // normalParams is never null.
                    normalParamsStr?.let { GsonProvider.getDefaultGson().fromJson(it, UgcPostNormalParams::class.java) }
                } catch (e:Exception) {
                    ErrorReporter.logError(e)
                    UgcPostNormalParams()
                } ?: UgcPostNormalParams())
            // An unreadable resp becomes null. The status code is mapped back through fromCode,
            // the inverse of toCode used in saveTask.
            taskList.add(
                UgcUploadTask(
                    taskId,
                    traceId ?: "",
                    createTime,
                    uploadInfo,
                    publishInfo,
                    respStr?.let { try { GsonProvider.getDefaultGson().fromJson(it, UgcPublishResp::class.java) } catch (e:Exception){ null} },
                    eventExtras,
                    UploadStatusConstants.fromCode(status),
                    progress).apply {
                        // A missing stage or code is stored on the task as "none", while a missing
                        // message stays null.
                        setError(errorStage ?: "none", errorCode ?: "none", errorMessage)
                })
        }

    }

    // 列值为NULL时返回null
    private fun Cursor.getNullableString(columnName: String): String? {
        // Checking isNull first keeps NULL apart from an empty string and gives callers null to
        // test for.
        val columnIndex = getColumnIndex(columnName)
        return if (isNull(columnIndex)) null else getString(columnIndex)
    }
}
