/*
 * Copies the entries of a JSONObject into a map, leaving it unchanged for null.
 */
package com.ss.android.utils

import org.json.JSONObject

object JsonMapUtils {
    @JvmStatic
    fun putJson(map: MutableMap<String, Any>, json: JSONObject?) {
        // Keys already present in the map are overwritten by the JSON values.
        json?.forEach { key, value ->
            map[key] = value
        }
    }
}
