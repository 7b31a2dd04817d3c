/*
 * Returns the JSON's non-blank activity_name, otherwise the fallback, "js" by default.
 */
package com.ss.android.buzz.magic.impl

import org.json.JSONObject

object ActivityNameUtils {
    fun getActivityName(json: JSONObject?, fallBack: String = "js") =
        json?.optString("activity_name")?.takeIf { !it.isNullOrBlank() }?: fallBack
}
