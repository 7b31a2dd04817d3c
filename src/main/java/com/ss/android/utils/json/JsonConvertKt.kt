/*
 * Recursively copies org.json trees into Gson trees, converting each value by its runtime type.
 * Nested objects and arrays go through the two functions calling each other. Values of any other
 * type, such as JSONObject.NULL, are skipped.
 */
package com.ss.android.utils.json

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.toGsonArray(): JsonArray {
    val array = JsonArray()
    val len = this.length()
    for (i in 0 until len) {
        // A skipped entry shortens the result and shifts later indexes, so [1, null, "a"] becomes
        // [1, "a"].
        when (val value = this.get(i)) {
            is Number -> array.add(value)
            is String -> array.add(value)
            is Char -> array.add(value)
            is Boolean -> array.add(value)
            is JSONObject -> array.add(value.toGsonObject())
            is JSONArray -> array.add(value.toGsonArray())
        }
    }
    return array
}

fun JSONObject.toGsonObject(): JsonObject {
    val obj = JsonObject()
    // A key whose value is skipped is left out of the Gson object entirely.
    keys()?.forEach { key ->
        when (val value = this[key]) {
            is Number -> obj.addProperty(key, value)
            is String -> obj.addProperty(key, value)
            is Char -> obj.addProperty(key, value)
            is Boolean -> obj.addProperty(key, value)
            is JSONObject -> obj.add(key, value.toGsonObject())
            is JSONArray -> obj.add(key, value.toGsonArray())
        }
    }
    return obj
}
