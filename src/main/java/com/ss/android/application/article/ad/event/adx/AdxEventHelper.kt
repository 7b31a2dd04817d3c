/*
 * Reports ad show failures, load failures and image viewability, and sends viewable-impression
 * tracking requests. Show-fail events are built from a creative id with AdEventBuilder. The other
 * reports ask the AdSource to build its own AdEvent through loadAd. Both kinds end up in
 * AppStateManager.applyAdModel. Viewable tracking runs on a coroutine on ThreadPools.apiDispatcher
 * and calls each matching tracker url through HttpClient.
 */
package com.ss.android.application.article.ad.event.adx

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.model.ad.AdEvent
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object AdxEventHelper {
    @JvmStatic
    fun reportShowFail(creativeId: Long?, type: String?, ssAdRit: String?, errorMessage: String?) {
        sendShowFailEvent(creativeId, type, "show_fail", ssAdRit, errorMessage)
    }

    @JvmStatic
    fun reportImageViewable(ad: AdSource?, viewable: Int) {
        // The viewable value is stored as a string, for example 1 becomes "1".
        val trackExtra = JSONObject().put("viewable", viewable.toString())
        sendEvent(ad, "show_over", "image", null, trackExtra)
    }

    @JvmStatic
    fun reportLoadFailed(ad: AdSource?, errorMessage: String?, errorDetail: String?) {
        val trackExtra = JSONObject()
        trackExtra.put("error_message", errorMessage)
        trackExtra.put("error_detail", errorDetail)
        sendEvent(ad, "load_failed", null, null, trackExtra)
    }

    @JvmStatic
    fun reportLoadError(ad: AdSource?, errorMessage: String?) {
        JSONObject().put("error_message", errorMessage)
        val trackExtra = JSONObject()
        trackExtra.put("error_message", errorMessage)
        sendEvent(ad, "load_failed", null, null, trackExtra)
    }

    @JvmStatic
    fun sendImageViewableTracking(ad: AdSource?, percent: Int) {
        if (ad != null) {
            val list = ad.viewableImpressions
            // Returns when there are no trackers, before any coroutine is started.
            if (list.isNullOrEmpty()) return
            // Each call starts a new coroutine scope on the API dispatcher, so the network work
            // runs off the calling thread.
            CoroutineScope(ThreadPools.apiDispatcher).launch {
                // The list is read again inside the coroutine, so the filter runs on whatever list
                // the ad holds at that point.
                val track = ad.viewableImpressions
                // trackers of type 2 whose percent matches the reported one
                track.filter { it.getType() == 2 && percent == it.getPixelPercent() }.forEach {
                    it.getUrlList()?.forEach { urlModel ->
                        try {
                            // A null url skips only that entry. An exception from one request is
                            // reported, and the remaining urls are still called.
                            ServiceManager.getService(HttpClient::class.java).delete(urlModel.getUrl() ?: return@forEach)
                        } catch (e: Exception) {
                            ThrowableReporter.reportSafely(e)
                        }
                    }
                }
            }
        }
    }

    private fun sendShowFailEvent(creativeId: Long?, type: String?, eventName: String?, ssAdRit: String?, errorMessage: String?) {
        // A null creative id means nothing is reported.
        if (creativeId == null) return
        val builder = AdEvent.AdEventBuilder().setCreativeId(creativeId).setAdRit(ssAdRit).setAdType(mapAdType(type)).setEventName(eventName)
        val trackExtra = JSONObject()
        trackExtra.put("error_message", errorMessage)
        builder.setTrackExtra(trackExtra)
        val adEventModel = builder.build()
        ServiceManager.getService(AppStateManager::class.java).applyAdModel(adEventModel)
    }

    private fun mapAdType(type: String?): String? {
        // "embeded_ad" becomes "feed_ad". Any other value, null included, is passed through
        // unchanged.
        return if (type == "embeded_ad") "feed_ad" else type
    }

    /**
     * 发送广告 event
     * @param eventName 事件名
     * @param label 标签
     * @param extras 额外数据
     * @param trackExtra 广告 track 数据
     * */
    private fun sendEvent(ad: AdSource?, eventName: String, label: String?, extras: Map<String, Any>?, trackExtra: JSONObject?) {
        if (ad != null) {
            // The ad type comes from the ad's trackingId after the same mapping. Extras are copied
            // into a new mutable map, and null stays null.
            val adEvent = ad.loadAd(AdTrackingParams(eventName, mapAdType(ad.trackingId), label, extras?.toMutableMap(), trackExtra))
            // loadAd may return null, and in that case nothing is applied.
            if (adEvent != null) {
                ServiceManager.getService(AppStateManager::class.java).applyAdModel(adEvent)
            }
        }
    }
}
