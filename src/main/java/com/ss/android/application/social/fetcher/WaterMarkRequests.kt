/*
 * Builds the request body; for example, "abc" becomes {"image_uri":["abc"]}.
 */
package com.ss.android.application.social.fetcher

import org.json.JSONArray
import org.json.JSONObject

fun buildRequestBody(uri: String): String {
    val urisArray = JSONArray()
    return JSONObject().apply {
        urisArray.put(uri)
        put("image_uri", urisArray)
    }.toString()
}
