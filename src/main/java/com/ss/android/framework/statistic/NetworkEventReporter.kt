/*
 * Stamps an event's label object with the current network type under "network_type", when a type
 * is known, then passes the event name and labels to e.a.
 */
package com.ss.android.framework.statistic

import com.ss.android.application.app.core.BaseApplication
import org.json.JSONException
import org.json.JSONObject

object NetworkEventReporter {
    @JvmStatic
    fun reportEvent(eventName: String, labelObject: JSONObject) {
        try {
            com.ss.android.network.utils.NetworkUtils.getNetworkType(BaseApplication.getInstance())?.run {
                labelObject.put("network_type", this)
            }
        } catch (e: JSONException) {
            // A failed put goes to reportThrowable, which may rethrow; otherwise the event is
            // still passed on.
            ThrowableReporter.reportThrowable(e)
        }
        com.bytedance.framwork.core.monitor.e.a(eventName, labelObject, null)
    }
}
