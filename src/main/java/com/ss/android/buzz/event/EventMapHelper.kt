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
 * toKey defaults to fromKey. An existing String at toKey is the fallback before defaultValue.
 */
fun putStringFrom(
    helper: EventParamHelper,
    map: MutableMap<String, Any>,
    fromKey: String,
    toKey: String = fromKey,
    defaultValue: String
) {
    val value = map[toKey] as? String
    val res = helper.getString(fromKey, value ?: defaultValue)
    // sentinel result: leave the map unchanged
    if ("BLAME_JOHNDOE" == res) {
        return
    }
    map[toKey] = res
}

/**
 * Same rule as putStringFrom; a non-Long value at toKey falls back to defaultValue.
 */
fun putLongFrom(
    helper: EventParamHelper,
    map: MutableMap<String, Any>,
    fromKey: String,
    toKey: String = fromKey,
    defaultValue: Long
) {
    val value = map[toKey] as? Long
    val res = helper.getLong(fromKey, value ?: defaultValue)
    // sentinel result: leave the map unchanged
    if (-1024L == res) {
        return
    }
    map[toKey] = res
}


/**
 * Same rule as putStringFrom; a non-Int value at toKey falls back to defaultValue.
 */
fun putIntFrom(
    helper: EventParamHelper,
    map: MutableMap<String, Any>,
    fromKey: String,
    toKey: String = fromKey,
    defaultValue: Int
) {
    val value = map[toKey] as? Int
    val res = helper.getInt(fromKey, value ?: defaultValue)
    // sentinel result: leave the map unchanged
    if (-2048 == res) {
        return
    }
    map[toKey] = res
}

fun EventParamHelper.putParamTo(map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: String) =
    putStringFrom(this, map, fromKey, toKey, defaultValue)

fun EventParamHelper.putParamTo(map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: Long) =
    putLongFrom(this, map, fromKey, toKey, defaultValue)

fun EventParamHelper.putParamTo(map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: Int) =
    putIntFrom(this, map, fromKey, toKey, defaultValue)

/**
 * The same helpers called through one name: putParam picks the string, long or int form by the type
 * of defaultValue.
 */
object EventMapHelper {
    fun putParam(helper: EventParamHelper, map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: String) =
        com.ss.android.buzz.event.putStringFrom(helper, map, fromKey, toKey, defaultValue)

    fun putParam(helper: EventParamHelper, map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: Long) =
        com.ss.android.buzz.event.putLongFrom(helper, map, fromKey, toKey, defaultValue)

    fun putParam(helper: EventParamHelper, map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: Int) =
        com.ss.android.buzz.event.putIntFrom(helper, map, fromKey, toKey, defaultValue)

    fun putStringFrom(helper: EventParamHelper, map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: String) =
        com.ss.android.buzz.event.putStringFrom(helper, map, fromKey, toKey, defaultValue)

    fun putLongFrom(helper: EventParamHelper, map: MutableMap<String, Any>, fromKey: String, toKey: String = fromKey, defaultValue: Long) =
        com.ss.android.buzz.event.putLongFrom(helper, map, fromKey, toKey, defaultValue)

    fun mergeJsonInto(params: MutableMap<String, Any>, json: String?) = com.ss.android.buzz.event.mergeJsonInto(params, json)
}
