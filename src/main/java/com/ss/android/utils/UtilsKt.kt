/*
 * Collects independent extension helpers that wrap Android, org.json and SQLite calls so most of
 * them return null, false or an empty result instead of throwing. The error helpers turn
 * throwables into short codes and traces. The activity and intent helpers look up matching
 * activities before they start or grant anything. The keyboard helpers defer their work until the
 * view is laid out or focus has settled. The functions share no state of their own, apart from the
 * Gson instance from GsonProvider and the ErrorReporter they call.
 */
@file:JvmName("UtilsKt")

package com.ss.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.ss.android.utils.network.ServerRespException
import com.ss.android.utils.media.MediaFileInfo

import java.io.Closeable
import java.io.File
import java.io.IOException

import org.apache.http.client.HttpResponseException
import org.json.JSONArray
import org.json.JSONObject

/**
 * The branches are tested in order, so an exception type listed earlier wins over the
 * RuntimeException branch. For example, RuntimeException("timeout") gives "timeout". An
 * IllegalStateException with a longer message and an IOException cause gives
 * "IllegalStateException: IOException". With no cause the text ends in ": ".
 */
fun Throwable.getErrorCode2(): String {
    return when (val error = this) {
        is ServerRespException -> error.errorCode
        is HttpResponseException -> "http_${error.statusCode}"
        is com.bytedance.framwork.core.monitor.internal.HttpResponseException -> "http_${error.statusCode}"
        is CustomErrorException -> {
            // A stage of "upload" and a code of "E1" give "upload_E1".
            if (error.errorStage != null) {
                "${error.errorStage}_${error.errorCode}"
            } else {
                error.errorCode
            }
        }
        is RuntimeException -> {
            // A message under 20 characters is used as the code word for word. A null or longer
            // message falls back to the class names.
            if (null != error.message && error.message!!.length < 20) {
                error.message!!
            } else {
                "${error.javaClass.simpleName}: ${error.cause?.javaClass?.simpleName ?: ""}"
            }
        }
        else -> error.javaClass.simpleName
    }
}


/**
 * Scales by the display density and is not rounded, so 16 at density 2.0 gives 32.0f.
 */
fun Int.dpToPx(context: Context): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics)

fun Float.dpToPx(context: Context): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)





/**
 * Serializes through the shared Gson instance. toJsonObj parses that text again, so it throws
 * JSONException when the value does not serialize to a JSON object, such as a list or a string.
 */
fun Any.toJson(): String = GsonProvider.getInstance().toJson(this)
fun Any.toJsonObj(): JSONObject = JSONObject(this.toJson())
fun CharSequence.toJsonObj(): JSONObject = JSONObject(toString())

fun Collection<JSONObject>.toJsonArray(): JSONArray {
    val result = JSONArray()
    forEach {
        result.put(it)
    }
    return result
}


fun LongArray.toJsonArray(): JSONArray {
    val result = JSONArray()
    forEach {
        result.put(it)
    }
    return result
}




/**
 * Returns false without starting anything when no activity matches. A single match, or
 * supportMultiple, pins the intent to the first match's package. Several matches with tryToChooser
 * wrap the intent in a chooser. Several matches without a chooser start the intent unpinned and
 * leave the choice to the system.
 */
fun Activity.safeStartAct(
        i: Intent,
        requestCode: Int = -1,
        supportMultiple: Boolean = false,
        tryToChooser: Boolean = false,
        chooserTitle: String = "") : Boolean {

    val infos = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
    if (infos.size > 0) {
        if (supportMultiple || infos.size == 1) {
            i.setPackage(infos[0].activityInfo.packageName)
        } else if (tryToChooser) {
            val newIntent = Intent.createChooser(i, chooserTitle)
            return tryStartActivityForResult(newIntent, requestCode)
        }
        return tryStartActivityForResult(i, requestCode)
    }

    return false
}

/**
 * Any exception from the start, such as a missing activity or a refused permission, becomes false.
 * The default requestCode of -1 asks for no result.
 */
internal fun Activity.tryStartActivityForResult(intent: Intent, requestCode: Int): Boolean {
    try {
        this.startActivityForResult(intent, requestCode)
        return true
    } catch (e: Exception) {
        return false
    }
}

/**
 * A view of zero width or height has not been laid out yet. The work then waits for the next
 * global layout, and the listener removes itself first so it runs only once.
 */
fun View.showKeyboard() {
    if (this.width > 0 && this.height > 0) {
        this.requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(this, 0)
    } else {
        this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @SuppressWarnings("deprecation")
            override fun onGlobalLayout() {
                // removeGlobalOnLayoutListener is the older name of the same call, for releases
                // before Jelly Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this@showKeyboard.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    this@showKeyboard.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                this@showKeyboard.requestFocus()
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(this@showKeyboard, 0)
            }
        })
    }
}

/**
 * When nothing has focus yet, it checks once more after 100 ms on the calling thread's looper and
 * gives up if focus is still missing.
 */
fun Activity.hideKeyboard() {
    if (currentFocus == null) {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (currentFocus == null) {
                    return
                }
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }

        }, 100)
    } else {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
    }
}

/**
 * Always deferred by 100 ms. It hides only when the view is attached (KitKat and later) or holds a
 * window token and window focus, then clears the view's focus. Failures go to ErrorReporter
 * instead of propagating.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    postDelayed({
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isAttachedToWindow
                || windowToken != null && hasWindowFocus()) {
            try {
                imm.hideSoftInputFromWindow(this.windowToken, 0)
                this.clearFocus()
            } catch (t: Throwable) {
                ErrorReporter.logError(t)
            }

        }
    }, 100)

}

/**
 * Adds the read and write grant flags to the intent. It also grants both permissions on the uri to
 * every package whose activity matches the intent, so whichever target handles it can use the uri.
 */
fun Intent.grantUriPermission(ctx: Context, uri: Uri) {
    this.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    this.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    val resInfoList = ctx.packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY)
    for (resInfo in resInfoList) {
        val resPkgName = resInfo.activityInfo.packageName
        ctx.grantUriPermission(resPkgName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}

val Context.windowWidth: Int
    get() = this.resources.displayMetrics.widthPixels


val Context.windowHeight: Int
    get() = this.resources.displayMetrics.heightPixels


/**
 * A null receiver does nothing, and any close failure is printed instead of thrown.
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (rethrown: Throwable) {
        rethrown.printStackTrace()
    }
}

fun Cursor?.closeQuietly() {
    try {
        this?.close()
    } catch (rethrown: Throwable) {
        rethrown.printStackTrace()
    }
}


/**
 * Lists the fragment's class, then each parent fragment from the nearest outward, then the host
 * activity or a NOT ATTACHED marker, one per line between start and end banners.
 */
fun Fragment.getStackInfo(): String {
    return buildString {
        append("\n====== Stack of Fragment ${this@getStackInfo::class.java.name} Start ======")
        append("\n--> ${this@getStackInfo::class.java.name}")
        var parent = parentFragment
        while (parent != null) {
            append("\n--> ${parent::class.java.name}")
            parent = parent.parentFragment
        }

        if (activity != null) {
            append("\n--> ${activity!!::class.java.name}")
        } else {
            append("\n--> NOT ATTACHED TO ACTIVITY")
        }

        append("\n====== Stack of Fragment ${this@getStackInfo::class.java.name} End ======")
    }
}

/**
 * 加载 bitmap
 *
 * @param filePath 文件的绝对路径
 * @param vBDA   有效的边的尺寸
 */
fun decodeSampledBitmap(context: Context, filePath: String, vBDA: Int, vBDB: Int): Bitmap? {
    // Returns null for a missing, unreadable or non-regular file, and for any exception during
    // decoding.
    try {
        val file = File(filePath)

        if (!file.isFile || !file.canRead()) {
            return null
        }

        ImageUtils.resetPictureDegree(file, context)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)

        // Calculate inSampleSize
        var inSampleSize = 1
        // Doubles the sample size while half of both dimensions still exceeds the limits. For a
        // 4000x3000 image with limits 1000 and 1000, the halves 2000x1500 pass and set the size to
        // 2. The next halves 1000x750 stop the loop, so the image decodes at 2000x1500.
        var halfWidth = options.outWidth shr 1
        var halfHeight = options.outHeight shr 1

        while (halfWidth > vBDA && halfHeight > vBDB) {
            inSampleSize = inSampleSize shl 1
            halfWidth = halfWidth shr 1
            halfHeight = halfHeight shr 1
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize

        return BitmapFactory.decodeFile(filePath, options)
    } catch (e: Exception) {
        Log.e("", "", e)
        return null
    }

}

/**
 * One frame per line, without the exception's message. Gives an empty string when there are no
 * frames.
 */
fun Throwable.getStackTraceString(): String {
    return stackTrace?.asList()?.joinToString("\n") { it.toString() } ?: ""
}

/**
 * Gives null for a null list, a null index, a negative index or one past the end, and never
 * throws.
 */
fun <T> List<T>?.getOrNull(index: Int?): T? = if (this != null && index != null && index >= 0 && this.size > index) {
    this[index]
} else {
    null
}

/**
 * An empty map returns null without a lookup. A key mapped to null cannot be told apart from an
 * absent key.
 */
fun <K, V> Map<K, V>?.getOrNull(key: K?): V? = if (this != null && isNotEmpty() && key != null) {
    this[key]
} else {
    null
}

/**
 * names() is null for an empty object, so the action is then never called. Explicit JSON nulls
 * arrive as JSONObject.NULL.
 */
fun JSONObject.forEach(action: (key: String, value: Any) -> Unit) {
    val keys = names()
    if (keys != null) {
        for (i in 0 until keys.length()) {
            val key = keys[i] as String
            val value = get(key)
            action(key, value)
        }
    }
}

/**
 * Reads only the header, with no pixel memory. A file that cannot be decoded yields -1 for both
 * sizes.
 */
fun getImageSize(path: String): IntArray {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)
    return intArrayOf(options.outWidth, options.outHeight)
}

/**
 * First looks for a track whose MIME type starts with image/. On an IOException or no such track,
 * it falls back to MediaMetadataRetriever, which is released in every case. Any failure there
 * gives null.
 */
fun File.extractImageMimeType(): String? {
    val mimetype = try {
        MediaFileInfo.fromFile(this).find { it.mimeType?.startsWith("image/") == true }?.mimeType
    } catch (e: IOException) {
        null
    }
    return mimetype ?: try {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        } finally {
            retriever.release()
        }
    } catch (e: Exception) {
        null
    }
}

fun SQLiteDatabase.getColumnNames(tableName: String): List<String> {
    val columns = mutableListOf<String>()
    val cursor = this.rawQuery("PRAGMA table_info($tableName)", null)
    cursor?.use {
        if (it.moveToFirst()) {
            do {
                val t = it.getString(1)
                columns.add(t)
            } while (it.moveToNext())
        }
    }
    return columns
}

/**
 * Lists only entries of type table, so views and indexes are left out. It also skips
 * android_metadata, which Android creates in its databases.
 */
fun SQLiteDatabase.getTableNames(): List<String> {
    val tables = mutableListOf<String>()
    val cursor: Cursor?
    cursor = this.rawQuery(
        "SELECT name FROM sqlite_master WHERE type=?",
        arrayOf("table")
    )
    cursor?.use {
        if (it.moveToFirst()) {
            do {
                val table = it.getString(0)
                if (table != "android_metadata") {
                    tables.add(table)
                }
            } while (it.moveToNext())
        }
    }
    return tables
}

/** Hands the throwable to the error reporter; reporting never throws. */
fun Throwable.report() = ErrorReporter.logError(this)

/** The element at [index], or null when the list is null or has no such index. */
fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)

/**
 * Copies into a new list and leaves the receiver unchanged.
 */
fun <T> Collection<T>.toArrayList(): ArrayList<T> {
    return ArrayList<T>().also { it.addAll(this) }
}

/**
 * Compares only the path parts, ignoring scheme, authority and query. Two uris without a path
 * count as equal.
 */
fun isSamePath(u1: Uri, u2: Uri) = u1.path == u2.path

fun Boolean.booleanToInt() = if (this) 1 else 0
