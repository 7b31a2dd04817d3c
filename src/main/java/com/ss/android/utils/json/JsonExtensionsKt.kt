package com.ss.android.utils.json

import com.ss.android.utils.forEach
import org.json.JSONException
import org.json.JSONObject

/**
 * Existing keys are overwritten. A null map leaves this unchanged. Returns this for chaining.
 */
@Throws(JSONException::class)
fun JSONObject.putAllMap(map: Map<String, Any>?): JSONObject {
    if (map != null) {
        for ((key, value) in map) {
            put(key, value)
        }
    }
    return this
}

/** [putAllMap] for a map whose values may be null (a null value removes its key, as put does). */
@Throws(JSONException::class)
fun JSONObject.putAll(map: Map<String, Any?>?): JSONObject {
    if (map != null) {
        for ((key, value) in map) {
            put(key, value)
        }
    }
    return this
}

/**
 * Entries from obj overwrite same-named keys here.
 */
fun JSONObject.putAllJson(obj: JSONObject?): JSONObject {
    if (obj != null) {
        obj.forEach { name, value ->
            put(name, value)
        }
    }
    return this
}

/**
 * Fills the given map, overwriting equal keys, but returns this object rather than the map.
 */
fun JSONObject.putAllToMap(map: MutableMap<String, Any>): JSONObject {
    this.forEach { key, value ->
        map[key] = value
    }
    return this
}
