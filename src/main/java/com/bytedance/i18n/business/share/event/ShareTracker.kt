/*
 * Builds the share_trace chain in an event map and sends statistic events. Each append turns the
 * existing entry into text and joins the new trace with "->", so repeated calls build the chain in
 * call order. sendEvent can log the event's JSON before it sends.
 */
package com.bytedance.i18n.business.share.event

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.share.ShareTraceInfo
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

object ShareTracker {
    /**
     * Example: an entry "[a,b]" plus the trace "[c,d]" gives "[a,b]->[c,d]", while a missing or
     * empty entry is replaced by the trace alone.
     */
    fun appendShareTrace(eventMap: MutableMap<String, Any>, trace: ShareTraceInfo) {
        eventMap["share_trace"] =
            eventMap["share_trace"]?.toString()
                ?.let { if (it.isNotEmpty()) "${it}->${trace}" else trace.toString() }
                ?: trace.toString()
    }

    fun appendTrace(eventMap: MutableMap<String, Any>, trace: ShareTrace) {
        eventMap["share_trace"] =
            eventMap["share_trace"]?.toString()
                ?.let { if (it.isNotEmpty()) "${it}->${trace}" else trace.toString() }
                ?: trace.toString()
    }

    fun sendEvent(event: StatisticEvent2) {
        // The logging subscription is made only when WebViewHelper reports enabled, and it logs
        // each JSON the event's observable emits together with the tag name. The event is sent in
        // both cases.
        if (WebViewHelper.isEnabled()) {
            event.observable.subscribe(object : rx.functions.Action1<JSONObject> {
                override fun call(o: JSONObject?) {
                    logEvent(o)
                }

                private fun logEvent(jsonObject: JSONObject?) {
                    Logger.log("LunaShareEventUtil", "${event.getTagName()},${jsonObject}")
                }

            })
        }
        event.send(BaseApplication.getInst())
    }
}
