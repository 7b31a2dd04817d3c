/*
 * Statistic event tagged rd_app_open_attribution whose only payload, extra, is the attribution map
 * as a JSON string. A null map leaves extra null, and a conversion error is logged rather than
 * thrown.
 */
package com.ss.android.article.pagenewark.init.attribution

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.ErrorReporter
import org.json.JSONObject

class OpenAttributionEvent(attributionData: Map<String?, String?>?) : AttributionEvent() {
    @SerializedName(value = "extra")
    private var extra: String? = null

    init {
        try {
            if (attributionData != null) {
                extra = JSONObject(attributionData).toString()
            }
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
    }

    override fun getTagName(): String? {
        return "rd_app_open_attribution"
    }
}
