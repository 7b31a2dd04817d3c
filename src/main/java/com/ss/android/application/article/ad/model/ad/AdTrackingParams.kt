/*
 * Holds an ad's identifiers and extra tracking data. putLogExtra creates the logExtra JSON object
 * on first use, then puts each key into it.
 */
package com.ss.android.application.article.ad.model.ad

import org.json.JSONObject

class AdTrackingParams(val adId: String?, val logId: String? = null, val creativeId: String? = null, var extraParams: MutableMap<String, Any>? = null, var logExtra: JSONObject? = null) {
    fun putLogExtra(key: String, value: Any) {
        if (logExtra == null) {
            logExtra = JSONObject()
        }
        logExtra?.put(key, value)
    }
}
