package com.ss.android.utils.app

object MapUtils {
    /**
     * The map with each value as text (String.valueOf), for clients that take text params only; a
     * null value is left out, and a null map gives an empty one.
     */
    @JvmStatic
    fun toStringMap(map: Map<String, Any?>?): MutableMap<String, String> {
        val result = LinkedHashMap<String, String>()
        map?.forEach { (key, value) ->
            if (value != null) {
                result[key] = value.toString()
            }
        }
        return result
    }
}
