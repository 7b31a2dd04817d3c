package com.ss.android.buzz

import org.json.JSONObject

/**
 * Decides whether the JSON object stored under key matches; true means it does.
 */
interface JsonMatcher {
    fun matches(key: String, value: JSONObject): Boolean
}
