/*
 * Reads EXIF metadata from an image path into a list of key and value pairs: camera model and make
 * as text, capture time as epoch seconds, and a JSON object of GPS fields. extractExifInfo drives
 * the flow. It calls getLocationData, which copies non-blank GPS tags through putLocationTags and
 * putIfNotEmpty. Every date string goes through parseExifTime, which tries a full date-time
 * pattern first and then a date-only one.
 */
package com.ss.android.utils.kit.file

import androidx.exifinterface.media.ExifInterface
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

private var utcDateFormat =
    SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

private val exifTagKeys = mutableMapOf<Int, String>().apply {
    put(5, "create_time")
    put(23, "location")
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        put(24, "rotation")
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        put(25, "frame_rate")
}

/**
 * EXIF_TAG_DATETIME yyyy:MM:dd HH:mm:ss
 */
private val exifDateTimeFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
/**
 * Fallback pattern for strings that carry only a date and no time.
 */
private val exifDateFormat = SimpleDateFormat("yyyy:MM:dd")

fun String.extractExifInfo(): List<Pair<String, Any>> {
    fun MutableList<Pair<String, Any>>.tryAddExifInfo(exifInterface: ExifInterface, tagKey: String, targetKey: String) {
        // A missing or blank attribute adds no pair, so a key appears only when it has text.
        exifInterface.getAttribute(tagKey)?.takeIf(String::isNotBlank)?.let { this += targetKey to it }
    }
    val ret = mutableListOf<Pair<String, Any>>()
    // Any failure, such as an unreadable file, is swallowed and the pairs collected up to that
    // point are returned.
    try {
        val exif = ExifInterface(this)
        ret.tryAddExifInfo(exif, ExifInterface.TAG_MODEL, "model")
        ret.tryAddExifInfo(exif, ExifInterface.TAG_MAKE, "make")
        // A date that neither pattern can parse is dropped, not stored raw.
        exif.getAttribute(ExifInterface.TAG_DATETIME)?.takeIf(String::isNotBlank)?.let { dataTime ->
            parseExifTime(dataTime)?.let {
                ret += "createtime" to it
            }
        }
        // GPSInfo is added only when at least one GPS field was found, so an image without
        // location data has no such entry.
        exif.getLocationData().let { if (it.length() != 0) ret += "GPSInfo" to it }
    } catch (e: Exception) {
    }
    return ret
}

@Throws(JSONException::class)
fun ExifInterface.getLocationData(): JSONObject {
    val obj = JSONObject()
    getAttribute(ExifInterface.TAG_GPS_DATESTAMP)?.takeIf(String::isNotBlank)?.let {
        // A date-only stamp fails the full pattern and falls through to the date-only one, which
        // gives midnight in the device's default time zone, stored as a seconds string.
        parseExifTime(it)?.let { time ->
            obj.put(ExifInterface.TAG_GPS_DATESTAMP, time.toString())
        }
    }

    // Each value and its reference tag are copied as raw EXIF strings keyed by tag name, with no
    // conversion to decimal degrees or metres.
    putLocationTags(
        obj, this,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_IMG_DIRECTION, ExifInterface.TAG_GPS_IMG_DIRECTION_REF
    )

    return obj
}

@Throws(JSONException::class)
private fun putLocationTags(obj: JSONObject, exif: ExifInterface, vararg tags: String) {
    tags.forEach { key ->
        putIfNotEmpty(obj, key, exif.getAttribute(key))
    }
}

@Throws(JSONException::class)
private fun putIfNotEmpty(obj: JSONObject, key: String, value: String?) {
    value?.takeIf(String::isNotBlank)?.let {
        obj.put(key, it)
    }
}

fun parseExifTime(dataString: String): Long? {
    return try {
        // Dividing milliseconds by 1000 truncates to whole epoch seconds.
        exifDateTimeFormat.parse(dataString).time / 1000
    } catch (e: Exception) {
        try {
            exifDateFormat.parse(dataString).time / 1000
        } catch (e: Exception) {
            null
        }
    }
}
