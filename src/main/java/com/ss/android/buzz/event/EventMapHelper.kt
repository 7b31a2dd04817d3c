package com.ss.android.buzz.event

import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.json.putAllToMap
import org.json.JSONObject

/**
 * Any exception, including one from invalid JSON, is dropped silently.
 */
fun mergeJsonInto(params: MutableMap<String, Any>, json: String?) {
    try {
        val obj = JSONObject(json)
        obj.putAllToMap(params)
    } catch (e: Exception) {
        // ignore
    }
}

/**
 * toKey defaults to fromKey. An existing String at toKey is the fallback before defValue.
 */
fun putStringFrom(
    helper: EventParamHelper,
    map: MutableMap<String, Any>,
    fromKey: String,
    toKey: String = fromKey,
    defValue: String
) {
    val value = map[toKey] as? String
    val res = helper.getString(fromKey, value ?: defValue)
    // sentinel result: leave the map unchanged
    if ("BLAME_ZHAOSHE" == res) {
        return
    }
    map[toKey] = res
}

/**
 * Same rule as putStringFrom; a non-Long value at toKey falls back to defValue.
 */
fun putLongFrom(
    helper: EventParamHelper,
    map: MutableMap<String, Any>,
    fromKey: String,
    toKey: String = fromKey,
    defValue: Long
) {
    val value = map[toKey] as? Long
    val res = helper.getLong(fromKey, value ?: defValue)
    // sentinel result: leave the map unchanged
    if (-1024L == res) {
        return
    }
    map[toKey] = res
}


/**
 * Same rule as putStringFrom; a non-Int value at toKey falls back to defValue.
 */
fun putIntFrom(
    helper: EventParamHelper,
    map: MutableMap<String, Any>,
    fromKey: String,
    toKey: String = fromKey,
    defValue: Int
) {
    val value = map[toKey] as? Int
    val res = helper.getInt(fromKey, value ?: defValue)
    // sentinel result: leave the map unchanged
    if (-2048 == res) {
        return
    }
    map[toKey] = res
}
