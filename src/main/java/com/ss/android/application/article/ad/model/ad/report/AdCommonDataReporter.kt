/*
 * Builds a CommonDataEvent from an ad's JSON and sends it through StatisticSender. It copies the
 * top-level ids, plus the creative id, rit and req_id from the nested ad_data object. A null input
 * sends nothing.
 */
package com.ss.android.application.article.ad.model.ad.report

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.ErrorReporter
import org.json.JSONObject

object AdCommonDataReporter {
    @JvmStatic
    fun reportCommonData(data: JSONObject?) {
        if (data == null) {
            return
        }
        val event = CommonDataEvent()

        // Missing keys become empty strings through optString. If ad_data's log_extra is empty or
        // not JSON, the JSONObject constructor throws and the error is logged. The event is still
        // sent with the fields set so far.
        try {
            event.setAdId(data.optString("ad_id"))
            event.setAppId(AppConstants.APP_ID)
            event.setImprId(data.optString("impr_id"))
            event.setApiVersion(AppConstants.API_VERSION)
            event.setPlacementId(data.optString("placement_id"))
            event.setLogExtra(data.optString("log_extra"))
            val adData = data.optJSONObject("ad_data")
            if (adData != null) {
                event.setHasAdData(1)
                event.setCreativeId(adData.optString("id"))
                val logExtra = adData.optString("log_extra")
                if (logExtra != null) {
                    val logExtraJson = JSONObject(logExtra)
                    event.setRit(logExtraJson.optString("rit"))
                    event.setReqId(logExtraJson.optString("req_id"))
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }

        StatisticSender.send(event)
    }
}
