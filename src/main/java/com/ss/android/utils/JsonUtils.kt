/*
 * Parses JSON text into a map or a JSONObject without throwing. Null and malformed input give an
 * empty result.
 */
package com.ss.android.utils

import com.google.gson.reflect.TypeToken
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

object JsonUtils {
    @JvmStatic
    fun <Key, Value> parseMap(s: String?): Map<Key, Value> {
        val map: MutableMap<Key, Value> = linkedMapOf()
        if (s != null) {
            try {
                map.putAll(
                    GsonProvider.getDefaultGson()
                        .fromJson<Map<Key, Value>>(s, object : TypeToken<HashMap<Key, Value>>() {}.type)
                )
            } catch (e: Exception) {
                Logger.d("toHashMap", "", e)
            }
        }
        return map
    }

    @JvmStatic
    fun parseJsonObject(s: String?): JSONObject {
        if (s == null) return JSONObject()
        return try {
            JSONObject(s)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /** The string [key] of the JSON text [s]; "" when it has none or is no JSON. */
    @JvmStatic
    fun optString(s: String?, key: String): String = parseJsonObject(s).optString(key)
}
