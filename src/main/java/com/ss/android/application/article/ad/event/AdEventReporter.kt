/*
 * Builds a track-url statistic event from an ad and one tracking report, then passes it to
 * StatisticSender. Some ids come from reading the ad's buttonText as JSON. Device, account and
 * clock fields are filled in at the moment of sending.
 */
package com.ss.android.application.article.ad.event

import android.text.TextUtils
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.framework.statistic.model.StatisticSender
import org.json.JSONObject

object AdEventReporter {
    /**
     * 上报追踪URL日志
     * @param ad 广告对象
     * @param trackStatus 上报状态
     * @param trackUrlList trackUrl列表
     * @param trackLable trackLabel
     * @param ts 上报时间
     */
    @JvmStatic
    fun reportTrackEvent(ad: AdSource?, trackStatus: Int, trackUrlList: String?, trackLable: String?, ts: Long) {
        // Nothing is sent if the ad is null, or if the url list or the label is null or empty.
        if (ad == null || TextUtils.isEmpty(trackUrlList) || TextUtils.isEmpty(trackLable)) {
            return
        }
        val event = TrackUrlEvent()
        // If buttonText is not valid JSON, the exception is swallowed. dspId and requestId then
        // stay null and rit stays 0, and the event is still sent. Keys missing from valid JSON
        // give an empty string or 0 instead.
        try {
            val jsonObject = JSONObject(ad.buttonText)
            event.dspId = jsonObject.optString("dsp_id")
            event.requestId = jsonObject.optString("req_id")
            event.rit = jsonObject.optLong("rit")
        } catch (e: Exception) {
        }

        event.trackLabel = trackLable
        event.trackStatus = trackStatus
        event.trackUrlList = trackUrlList
        event.ts = ts
        event.userAgent = WebViewHelper.getUserAgent(BaseApplication.getInstance(), null)
        // The user id is left null when no account is logged in.
        event.userId = if (AccountDataManager.getInstance().isLogin) AccountDataManager.getInstance().userId.toString() else null
        // This is the time of sending. It is kept apart from ts, which comes from the caller.
        event.localTimeMS = System.currentTimeMillis()
        // The same buttonText is also sent unparsed as log_extra.
        event.logExtra = ad.buttonText
        event.value = ad.displayTimeout
        StatisticSender.sendEvent(event)
    }
}
