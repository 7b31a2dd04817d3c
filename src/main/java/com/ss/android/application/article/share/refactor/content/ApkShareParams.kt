/*
 * Builds the JSON form of APK share parameters: two fixed keys plus optional extra entries.
 */
package com.ss.android.application.article.share.refactor.content

import com.ss.android.utils.json.putAllJson
import org.json.JSONObject

class ApkShareParams(private val sharePosition: String, val apkSource: String, private val extraJson: JSONObject? = null) {
    fun toJson(): JSONObject =
        JSONObject().apply {
            put("share_apk_position", sharePosition)
            put("apk_source", apkSource)
            // Extra entries are merged in after the fixed keys; when extraJson is null, nothing
            // more is added.
            extraJson?.let { putAllJson(it) }
        }
}
