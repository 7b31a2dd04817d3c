/*
 * Stores image-post upload tasks in the SQLite table image_upload and rebuilds them from it.
 * createTable and recreateTable build the current schema, and onUpgrade brings older tables up to
 * it step by step. saveTask writes a task as a JSON-and-text row: it updates the changing status
 * fields if the row exists, or inserts a full row if not. loadTasks reads every row, newest first,
 * and turns each back into a UgcUploadTask through readTasksFromCursor. deleteTask removes a row
 * by task id.
 */
package com.ss.android.article.ugc.publish.images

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
import com.ss.android.article.ugc.upload.db.table.UploadTaskStore
import com.ss.android.article.ugc.upload.UgcUploadUtils.execSqlWithLog
import com.ss.android.article.ugc.upload.UgcUploadUtils.joinLongs
import com.ss.android.article.ugc.upload.UgcUploadUtils.parseRichContent
import com.ss.android.article.ugc.upload.UgcUploadUtils.serializeRichContent
import com.ss.android.article.ugc.upload.UgcUploadUtils.splitLongs
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getTableNames
import com.ss.android.utils.toJson
import com.ss.android.utils.toJsonObj
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts only on tasks whose upload and publish info are the image variants; saveTask and deleteTask
 * return false for any other task without touching the database.
 */
class ImageUploadDao : UploadTaskStore {
    companion object {}

    override fun createTable(db: SQLiteDatabase) {
        // This is the full current schema, used for fresh installs and after recreateTable; new
        // rows start with upload_status set to the WAITING code and progress 0.
        execSqlWithLog(db, "CREATE TABLE image_upload (_id INTEGER PRIMARY KEY, procedure_id TEXT, create_time LONG, title TEXT, title_rich_span TEXT, tag_info TEXT, permissions TEXT, event_extras TEXT, upload_status INTEGER DEFAULT ${UploadStatusConstants.toCode(
            UgcUploadStatus.WAITING
        )}, upload_progress INTEGER DEFAULT 0, images TEXT, ve_effects TEXT, meta_data TEXT, poi_info TEXT, gps_info TEXT,ugc_normal_params TEXT,resp TEXT, error_stage TEXT, error_code TEXT, error_message TEXT);")
    }

    /**
     * The version checks are cumulative and not exclusive, so an old table runs every later step
     * in order; for example, oldVersion 13 runs the <14, <15, <16 and <17 blocks.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A missing table gets the full current schema, and the method returns so the ALTER steps
        // below never add columns that already exist.
        if (!db.getTableNames().contains("image_upload")) {
            createTable(db)
            return
        }

        // An empty table holds nothing to migrate, so it is dropped and rebuilt with the current
        // schema instead of being altered.
        if (DatabaseUtils.queryNumEntries(db, "image_upload") <= 0) {
            recreateTable(db)
            return
        }

        if (oldVersion < 7) {
            execSqlWithLog(db, "CREATE TABLE IF NOT EXISTS image_upload (_id INTEGER PRIMARY KEY, create_time LONG, title TEXT, title_rich_span TEXT, tag_info TEXT, permissions TEXT, event_extras TEXT, upload_status INTEGER DEFAULT ${UploadStatusConstants.toCode(
                UgcUploadStatus.WAITING
            )}, upload_progress INTEGER DEFAULT 0, images TEXT);")
        }
        // Each block below adds only the columns that arrived with that schema version.
        if (oldVersion < 8) {
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN meta_data TEXT;")
        }
        if (oldVersion < 12) {
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN ve_effects TEXT;")
        }
        if (oldVersion < 13) {
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN poi_info TEXT;")
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN gps_info TEXT;")
        }
        if (oldVersion < 14) {
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN procedure_id TEXT;")
        }
        if (oldVersion < 15) {
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN ugc_normal_params TEXT;")
        }
        // This runs before the <17 block, so the rebuilt table lacks resp and the error columns
        // until that block adds them.
        if (oldVersion < 16) {
            copyTableWithNewSchema(db)
        }
        if (oldVersion < 17) {
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN resp TEXT;")
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN error_stage TEXT;")
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN error_code TEXT;")
            execSqlWithLog(db, "ALTER TABLE image_upload ADD COLUMN error_message TEXT;")
        }
    }

    // Moves the existing rows into a freshly created table with the current column order.
    private fun copyTableWithNewSchema(database: SQLiteDatabase) {
        // The elapsed-time suffix gives the renamed table a name that is unlikely to clash with an
        // earlier one.
        val tableName = "table_" + SystemClock.elapsedRealtime()
        val renameTableSql = "ALTER TABLE image_upload RENAME TO $tableName;"
        execSqlWithLog(database, renameTableSql)

        val createTableSql =
            "CREATE TABLE image_upload (_id INTEGER PRIMARY KEY, procedure_id TEXT, create_time LONG, title TEXT, title_rich_span TEXT, tag_info TEXT, permissions TEXT, event_extras TEXT, upload_status INTEGER DEFAULT ${UploadStatusConstants.toCode(
                UgcUploadStatus.WAITING
            )}, upload_progress INTEGER DEFAULT 0, images TEXT, ve_effects TEXT, meta_data TEXT, poi_info TEXT, gps_info TEXT,ugc_normal_params TEXT);"
        // The new table gets the name image_upload as soon as the old one is renamed, so later
        // steps and queries use it.
        execSqlWithLog(database, createTableSql)

        val newColumns = mutableListOf<String>().apply {
            add("_id")
            add("procedure_id")
            add("create_time")
            add("title")
            add("title_rich_span")
            add("tag_info")
            add("permissions")
            add("event_extras")
            add("upload_status")
            add("upload_progress")
            add("images")
            add("ve_effects")
            add("meta_data")
            add("poi_info")
            add("gps_info")
            add("ugc_normal_params")
        }

        // The old and new names match column for column, so the SELECT needs every one of these 16
        // columns in the renamed table; the earlier upgrade steps add them.
        val oldColumns = ArrayList(newColumns)
        val sql = "INSERT INTO image_upload (${newColumns.joinToString(", ")}) SELECT ${oldColumns.joinToString(
            ", "
        )} FROM $tableName;"
        execSqlWithLog(database, sql)
    }

    override fun recreateTable(db: SQLiteDatabase) {
        execSqlWithLog(db, "DROP TABLE IF EXISTS image_upload;")
        createTable(db)
    }

    @Throws(SQLiteException::class)
    override fun loadTasks(db: SQLiteDatabase): List<UgcUploadTask> {
        val tasks = mutableListOf<UgcUploadTask>()
        // No selection argument, so every row is returned, ordered so the latest create_time comes
        // first.
        val cursor = db.query("image_upload", null, null, null,null, null, "create_time DESC")
        cursor?.use {
            readTasksFromCursor(cursor, tasks)
        }
        return tasks
    }

    @Throws(SQLiteException::class)
    override fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // The safe casts turn a non-image task into a false return rather than a
        // ClassCastException.
        val uploadInfo = task.uploadInfo as? UgcImageUploadInfo ?: return false
        val publishInfo = task.publishInfo as? UgcImagesPublishInfo ?: return false

        // insert or update
        val cv = ContentValues()

        // These first values change during an upload, so they are the only ones sent on update;
        // the fixed fields are added further down, for insert only.
        val uploadStatus = UploadStatusConstants.toCode(task.status)
        cv.put("upload_status", uploadStatus)
        cv.put("upload_progress", task.progress)
        cv.put("images", uploadInfo.imageItems.toJson())
        val resp = task.publishResp?.toJson()
        cv.put("resp", resp)
        cv.put("error_stage", task.errorStage)
        cv.put("error_code", task.errorCode)
        cv.put("error_message", task.errorMsg)
        // The row count is not needed, so the loop below stops after the first row that proves the
        // id exists.
        val query = db.query(
            "image_upload",
            null,
            "_id = ?",
            arrayOf(task.taskId.toString()),null,null,null
        )
        var existed = false
        query?.use {
            while (it.moveToNext()) {
                existed = true
                break
            }
        }

        // If the row exists and the update changes at least one row, saving ends here; otherwise
        // control falls through to a full insert.
        if (existed && db.update("image_upload", cv, "_id = ?", arrayOf(task.taskId.toString())) > 0) {
            return true
        } 

        // The insert reuses cv, so the row gets the status fields put above plus these fixed
        // fields.
        cv.put("_id", task.taskId)
        cv.put("procedure_id", task.traceId)
        cv.put("create_time", task.createTime)
        cv.put("title", publishInfo.title)
        cv.put("title_rich_span", serializeRichContent(publishInfo.richSpans))
        cv.put("tag_info", joinLongs(publishInfo.topicIds))
        cv.put("permissions", publishInfo.permissions?.toJson())
        cv.put("event_extras", task.eventExtras.toString())
        // meta_data and ve_effects are only put when present, so on insert those columns stay NULL
        // when absent.
        publishInfo.metaData?.let { cv.put("meta_data", it.toJson()) }
        // Each effect becomes one JSON object in a JSONArray, which readTasksFromCursor parses
        // back element by element.
        publishInfo.veEffects?.let { list ->
            val array = JSONArray()
            list.forEach { effect ->
                array.put(effect.toJsonObj())
            }
            cv.put("ve_effects", array.toString())
        }

        cv.put("poi_info", publishInfo.poiInfo?.toJson())
        cv.put("gps_info", publishInfo.gpsInfo?.toJson())
        cv.put("ugc_normal_params", publishInfo.normalParams.toJson())
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        val id = db.insert("image_upload", null, cv)
        // Success means the row took the task's own id; for taskId 42, an insert returning 42
        // gives true and one returning -1 gives false.
        return id == task.taskId
    }

    @Throws(SQLiteException::class)
    override fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        if (task.uploadInfo !is UgcImageUploadInfo) return false
        if (task.publishInfo !is UgcImagesPublishInfo) return false
        // True only if at least one row with this id was deleted.
        return db.delete("image_upload", "_id = ?", arrayOf(task.taskId.toString())) > 0
    }

    private fun readTasksFromCursor(cursor: Cursor, tasks: MutableList<UgcUploadTask>) {
        while (cursor.moveToNext()) {
            // Columns are found by name, so this read does not depend on column order, which
            // differs between a migrated and a freshly created table.
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
            // procedure_id can be NULL in rows from older versions; it becomes an empty traceId
            // when the task is built.
            val traceID = cursor.getColumnIndex("procedure_id").let {
                if (cursor.isNull(it)) null else cursor.getString(it)
            }
            val title = cursor.getString(cursor.getColumnIndex("title"))
            val richContent = parseRichContent(cursor.getString(cursor.getColumnIndex("title_rich_span")))
            val status = cursor.getInt(cursor.getColumnIndex("upload_status"))
            val progress = cursor.getInt(cursor.getColumnIndex("upload_progress"))
            val topicIds = splitLongs(cursor.getString(cursor.getColumnIndex("tag_info")))
            val permissionJson = cursor.getString(cursor.getColumnIndex("permissions"))
            val eventExtrasStr = cursor.getString(cursor.getColumnIndex("event_extras"))
            // A missing or malformed event_extras value falls back to an empty JSONObject rather
            // than failing the row.
            val eventExtras = try {
                JSONObject(eventExtrasStr)
            } catch (e: Exception) {
                JSONObject()
            }
            val imageInfoStr = cursor.getString(cursor.getColumnIndex("images"))
            // Unlike the optional columns, images is parsed with no catch, so a parse exception
            // here leaves this method and loadTasks.
            val imageItems = GsonProvider.getDefaultGson().fromJson(imageInfoStr, Array<UgcImageUploadItem>::class.java).asList()
            val uploadInfo = UgcImageUploadInfo(imageItems)

            val metaDataIndex = cursor.getColumnIndex("meta_data")
            val metaDataStr = if (cursor.isNull(metaDataIndex)) null else cursor.getString(metaDataIndex)
            val metaData = metaDataStr?.let {
                try {
                    GsonProvider.getDefaultGson().fromJson(it, UgcImagesPublishInfo.MetaData::class.java)
                } catch (e: Exception) {
                    null
                }
            }

            // veEffects is set to an empty list before parsing, so an unparseable array leaves an
            // empty list, not null, and a NULL column leaves null.
            val vereffectsIndex = cursor.getColumnIndex("ve_effects")
            val veEffectsStr = if (cursor.isNull(vereffectsIndex)) null else cursor.getString(vereffectsIndex)
            var veEffects: MutableList<UgcVEEffect>? = null
            if (veEffectsStr != null) {
                try {
                    veEffects = mutableListOf()
                    JSONArray(veEffectsStr).let { array ->
                        for (i in 0 until array.length()) {
                            // A failure inside the loop skips only that element and is logged; for
                            // three elements with the second bad, the task keeps two effects.
                            try {
                                val obj = array.getJSONObject(i)
                                val effect: UgcVEEffect = GsonProvider.getDefaultGson().fromJson(obj.toString(), UgcVEEffect::class.java)
                                veEffects.add(effect)
                            } catch (e : Exception) {
                                ErrorReporter.logError(RuntimeException("error parsing effects: $veEffectsStr", e))
                            }
                        }
                    }
                } catch (e : Exception) {
                    ErrorReporter.logError(RuntimeException("error parsing effects: $veEffectsStr", e))
                }
            }

            // poi_info and gps_info are parsed below without a catch, and a NULL column gives a
            // null object.
            val poiInfoStr = cursor.getString(cursor.getColumnIndex("poi_info"))
            val gpsInfoStr = cursor.getString(cursor.getColumnIndex("gps_info"))
            val normalParamsStr = cursor.getColumnIndex("ugc_normal_params").let {
                if (cursor.isNull(it)) null else cursor.getString(it)
            }
            val publishRespStr = cursor.getColumnIndex("resp").let {
                if (cursor.isNull(it)) null else cursor.getString(it)
            }
            val errorStage = cursor.getColumnIndex("error_stage").let {
                if (cursor.isNull(it)) null else cursor.getString(it)
            }
            val errorCode = cursor.getColumnIndex("error_code").let {
                if (cursor.isNull(it)) null else cursor.getString(it)
            }
            val errorMessage = cursor.getColumnIndex("error_message").let {
                if (cursor.isNull(it)) null else cursor.getString(it)
            }

            val permissions = permissionJson?.let {
                try {
                    GsonProvider.getDefaultGson().fromJson(it, BuzzGroupPermission::class.java)
                } catch (e: Exception) {
                    null
                }
            }

            val poiInfo = poiInfoStr?.let { GsonProvider.getDefaultGson().fromJson(it, PoiInfo::class.java) }
            val gpsInfo = gpsInfoStr?.let { GsonProvider.getDefaultGson().fromJson(it, GpsInfo::class.java) }
            // A NULL ugc_normal_params, as in rows from before that column existed, gives default
            // UgcPostNormalParams.
            val normalParams = normalParamsStr?.let {
                GsonProvider.getDefaultGson().fromJson(it, UgcPostNormalParams::class.java)
            } ?: UgcPostNormalParams()

            val publishInfo = UgcImagesPublishInfo(
                title = title,
                richSpans = richContent,
                topicIds = topicIds,
                permissions = permissions,
                metaData = metaData,
                veEffects = veEffects,
                poiInfo = poiInfo,
                gpsInfo = gpsInfo,
                normalParams = normalParams
            )

            // A malformed resp value gives a null publishResp instead of an exception.
            val publishResp = publishRespStr?.let {
                try {
                    GsonProvider.getDefaultGson().fromJson(it, UgcPublishResp::class.java)
                } catch (e : Exception) {
                    null
                }
            }

            val task = UgcUploadTask(
                taskId = id,
                traceId = traceID ?: "",
                createTime = createTime,
                uploadInfo = uploadInfo,
                publishInfo = publishInfo,
                publishResp = publishResp,
                eventExtras = eventExtras,
                status = UploadStatusConstants.fromCode(status),
                progress = progress
            )

            // Missing error stage and code become the string "none"; the error message stays
            // nullable.
            task.setError(errorStage ?: "none", errorCode ?: "none", errorMessage)

            tasks.add(task)
        }

    }
}
