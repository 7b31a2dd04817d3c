/*
 * Helpers for the upload code. They log call sites and task state when UploadDebugConfig.isEnabled
 * is set. They turn long arrays and rich-content lists into strings and back. They also run SQL
 * with logging and turn failures into RuntimeExceptions.
 */
package com.ss.android.article.ugc.upload

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.local.task.LocalTaskManager
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getStackTraceString
import org.json.JSONObject

object UgcUploadUtils {
fun logStackTrace(message: String? = null) {
    if (!UploadDebugConfig.isEnabled) {
        return
    }
    // Takes the stack frame at the fixed depth 5, so adding or removing a call layer between the
    // caller and here changes which method is reported. The class is cut to its last dot-separated
    // segment.
    val stackTraceElement = Thread.currentThread().stackTrace[5]
    val className = stackTraceElement.className.split(".").last()
    val jsonObj = JSONObject()
    jsonObj.put("stacktrace", "$className:${stackTraceElement.methodName}")
    message?.let { jsonObj.put("message", it) }
    Log.d("ugc_uploader_tag", jsonObj.toString(4))
}

fun logTask(task: UgcUploadTask, message: String? = null) {
    if (!UploadDebugConfig.isEnabled) {
        return
    }
    // Uses the same fixed-depth frame lookup as logStackTrace.
    val stackTraceElement = Thread.currentThread().stackTrace[5]
    val className = stackTraceElement.className.split(".").last()
    val uploadInfo = task.uploadInfo
    val jsonObj = JSONObject()
    jsonObj.put("stacktrace", "$className:${stackTraceElement.methodName}")
    // 上传的内容是图片还是视频
    val uploadItem = JSONObject()
    uploadItem.put(
        "type",
        when (uploadInfo) {
            is UgcVideoUploadInfo -> {
                "video"
            }

            is UgcImageUploadInfo -> {
                "image"
            }

            else -> {
                "unknown"
            }
        }
    )
    // 上传内容的具体信息，图片则是第一张图片的路径 + 图片数量
    val contentInfo = when (uploadInfo) {
        is UgcVideoUploadInfo -> {
            uploadInfo.videoPath
        }

        is UgcImageUploadInfo -> {
            // Reads item 0, so it needs at least one image; three images give a path such as
            // "/dir/a.jpg#3".
            uploadInfo.imageItems[0].filePath + "#" + uploadInfo.imageItems.size.toString()
        }

        else -> {
            "unknown"
        }
    }
    uploadItem.put("path", contentInfo)
    jsonObj.put("item", uploadItem)
    // 上传任务的状态
    jsonObj.put("status", task.status.name)
    // 如果是上传中，带上进度信息
    if (task.status == UgcUploadStatus.UPLOADING) {
        // Progress is added only while UPLOADING, and the error triple only when FAILED, e.g.
        // "uploader : 500 : null" when errorMsg is null.
        jsonObj.put("progress", task.progress)
    } else if (task.status == UgcUploadStatus.FAILED) {
        jsonObj.put("error", "${task.errorStage} : ${task.errorCode} : ${task.errorMsg}")
    }
    // 消息内容
    message?.let { jsonObj.put("message", it) }
    // An indent of 4 pretty-prints the JSON over several lines.
    Log.d("ugc_uploader_tag", jsonObj.toString(4))
}

fun joinLongs(ls: LongArray?): String {
    // A null or empty array gives ""; [1, 2, 3] gives "1,2,3".
    return ls?.joinToString(",") ?: ""
}

fun splitLongs(s: String?): LongArray {
    // Inverse of joinLongs. Entries that don't parse are dropped, so "1, x,3" gives [1, 3] and ""
    // gives an empty array.
    return s?.split(",")?.mapNotNull { it.trim().toLongOrNull() }?.toLongArray() ?: LongArray(0)
}

fun serializeRichContent(richContents: List<TitleRichContent>): String {
    return GsonProvider.getDefaultGson().toJson(richContents)
}

fun parseRichContent(richContentString: String?): List<TitleRichContent> {
    // Null input, a parse exception or a null Gson result all end as an empty list.
    return richContentString?.let {
        try {
            GsonProvider.getDefaultGson().fromJson<List<TitleRichContent>>(it, object : TypeToken<ArrayList<TitleRichContent>>() {}.type)
        } catch (e: Exception) {
            null
        }
    } ?: emptyList()
}

fun execSqlWithLog(db: SQLiteDatabase, sql: String) {
    UgcDependencies.get().getLogger().aLogI(
        "ugc_upload_server",
        "db: execute \nlast db version: ${LocalTaskManager.lastDbVersion}\ncurrent db version: ${LocalTaskManager.DB_VERSION}\nsql: $sql"
    )
    // The statement is logged with both DB versions before it runs. On SQLiteException it is
    // logged again with the stack trace and rethrown as a RuntimeException that carries the cause,
    // so the failure reaches the caller.
    try {
        db.execSQL(sql)
    } catch (e: SQLiteException) {
        UgcDependencies.get().getLogger().aLogE(
            "ugc_upload_server",
            "db: execute \nlast db version: ${LocalTaskManager.lastDbVersion}\ncurrent db version: ${LocalTaskManager.DB_VERSION}\nsql: $sql\n${e.getStackTraceString()}"
        )
        throw RuntimeException(
            "db: execute \nlast db version: ${LocalTaskManager.lastDbVersion}\ncurrent db version: ${LocalTaskManager.DB_VERSION}\nsql: $sql",
            e
        )
    }
}
}
