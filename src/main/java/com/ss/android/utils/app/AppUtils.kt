package com.ss.android.utils.app

import org.json.JSONException
import org.json.JSONObject

object AppUtils {
    /** Copies every key of [extra] into [json], overwriting equal keys, and returns [json]. */
    @JvmStatic
    @Throws(JSONException::class)
    fun combineJsonObjects(json: JSONObject, extra: JSONObject?): JSONObject {
        if (extra != null) {
            val keys = extra.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                json.put(key, extra.opt(key))
            }
        }
        return json
    }

    /** [extra] is JSON text; text that is not an object throws. */
    @JvmStatic
    @Throws(JSONException::class)
    fun combineJsonObjects(json: JSONObject, extra: String?): JSONObject =
        if (extra.isNullOrEmpty()) json else combineJsonObjects(json, JSONObject(extra))
}
