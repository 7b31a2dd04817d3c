package com.ss.android.utils.kit.string

import android.net.Uri
import org.json.JSONObject
import java.util.Locale

/**
 * String helpers: emptiness and equality that take null, numbers read with a fallback, URI
 * parameters, play times shown as [h:]mm:ss, and maps kept as JSON text.
 */
object StringUtils {

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.length == 0

    /** Not null, not empty and not only blanks. */
    @JvmStatic
    fun isValideString(s: String?): Boolean = s != null && s.trim().isNotEmpty()

    @JvmStatic
    fun equal(a: String?, b: String?): Boolean = a == b

    @JvmStatic
    fun string2Long(s: String?, defaultValue: Long): Long =
        s?.trim()?.toLongOrNull() ?: defaultValue

    /** The query parameter, or null when the URI is null, opaque or has no such parameter. */
    @JvmStatic
    fun getParameterString(uri: Uri?, key: String?): String? {
        if (uri == null || key == null || uri.isOpaque) return null
        return try {
            uri.getQueryParameter(key)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun milliSecondsToTimer(millis: Long): String = secondsToTimer(millis / 1000)

    @JvmStatic
    fun secondsToTimer(totalSeconds: Long): String {
        val seconds = if (totalSeconds < 0) 0 else totalSeconds
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, secs)
        }
    }

    @JvmStatic
    fun mapToString(map: Map<String, String>?): String {
        val json = JSONObject()
        map?.forEach { (k, v) -> json.put(k, v) }
        return json.toString()
    }

    /** Reads text written by [mapToString] into the map; bad text adds nothing. */
    @JvmStatic
    fun stringToMap(s: String?, map: MutableMap<String, String>?) {
        if (s.isNullOrEmpty() || map == null) return
        try {
            val json = JSONObject(s)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = json.optString(key)
            }
        } catch (e: Exception) {
            // not JSON: nothing to read
        }
    }
}
