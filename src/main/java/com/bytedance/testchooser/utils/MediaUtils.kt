/*
 * Formatting helpers turn raw byte and millisecond counts into display strings, and the cursor and
 * uri helpers read rows from content providers. getPathFromUri chooses by uri scheme, and for
 * content uris it queries the resolver first by uri and then by id, closing each cursor on every
 * way out.
 */
package com.bytedance.testchooser.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.ss.android.utils.kit.string.StringUtils
import java.text.DecimalFormat

/**
 * Integer division truncates at each step, so 1,572,864 bytes (1.5 MB) gives "1" and anything
 * under 1,048,576 bytes gives "0".
 */
fun formatMegabytes(sizeByte: Long): String = (sizeByte / 1024 / 1024).toString()

fun formatSeconds(durationMsec: Long) = (durationMsec / 1000).toString()

/**
 * Under 60 seconds the result is a fraction of a minute, so 30,000 ms gives "0.5"; from 60 seconds
 * on it is whole minutes, truncated, so 90,000 ms gives "1".
 */
fun formatSecondsDecimal(durationMsec: Long): String {
    val duration = durationMsec / 1000
    return if (duration < 60) (duration / 60f).toString() else (duration / 60).toString()
}

/**
 * Splits the time into hours, minutes and seconds by repeated division and remainder; 3,725,000 ms
 * gives "01:02:05" and 65,000 ms gives "01:05", because the hour field is left out when it is
 * zero.
 */
fun formatDuration(durationMsec: Long): String {
    val hourInMillis = 1000 * 60 * 60
    val minuteInMillis = 1000 * 60
    var temp = durationMsec
    val hour = temp / hourInMillis
    temp %= hourInMillis
    val min = temp / minuteInMillis
    temp %= minuteInMillis
    val sec = temp / 1000

    val decimalFormat = DecimalFormat("00")

    return StringBuffer()
        .append(if (hour > 0) decimalFormat.format(hour) + ":" else "")
        .append(decimalFormat.format(min))
        .append(":")
        .append(decimalFormat.format(sec)).toString()
}

/**
 * Each element is the same cursor moved to the next row, so columns must be read before the
 * sequence advances; the cursor is closed once moveToNext fails past the last row.
 */
fun Cursor.toSequence(): Sequence<Cursor> {
    return generateSequence({ if (!moveToFirst()) null else this }, {
        if (!moveToNext()) {
            close()
            null
        } else this
    })
}

/**
 * Resolves a path for [uri]: file uris give their path, http uris their string and content uris
 * the "_data" column, which is looked up again by id in the external images when it is empty.
 */
fun getPathFromUri(uri: Uri?, context: Context): String? {
    uri ?: return null
    return when {
        StringUtils.isEmpty(uri.scheme) || "file" == uri.scheme -> uri.path
        "http" == uri.scheme -> uri.toString()
        "content" == uri.scheme -> {
            var fileCursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(column)
            var filePath = ""
            try {
                fileCursor = context.contentResolver.query(uri, projection, null, null, null)
                // A null cursor throws here and is caught, leaving filePath empty so the id lookup
                // below runs.
                if (fileCursor!!.moveToFirst()) {
                    filePath = fileCursor.getString(0)
                }
                fileCursor.close()
            } catch (ignore: Exception) {
            } finally {
                try {
                    fileCursor?.close()
                } catch (ignore: Exception) {

                }
            }
            if (StringUtils.isEmpty(filePath)) {
                try {
                    val segment = "_id"
                    // A last segment such as "image:42" yields the part after the colon, "42",
                    // which is then matched against the _id column.
                    val id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(uri.lastPathSegment)) {
                        val lastPathSegment = uri.lastPathSegment
                        if (lastPathSegment!!.contains(":")) {
                            lastPathSegment.split(":")
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1]
                        } else {
                            lastPathSegment
                        }
                    } else {
                        uri.lastPathSegment
                    }
                    val selection = "$segment= ?"
                    val selectionArgs = arrayOf(id)
                    fileCursor = context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, null
                    )
                    if (fileCursor!!.moveToFirst()) {
                        filePath = fileCursor.getString(0)
                    }
                    fileCursor.close()
                } catch (ignore: Exception) {

                } finally {
                    try {
                        fileCursor?.close()
                    } catch (ignore: Exception) {

                    }
                }
            }
            // This is an empty string, not null, when neither query finds a path.
            filePath
        }
        else -> null
    }
}
