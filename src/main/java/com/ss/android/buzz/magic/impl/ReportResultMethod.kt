/*
 * Turns a page's "report_result" call into a native EventBus post chosen by its "type" field. Each
 * known type reads one id string and parses it as a Long, and for three of the four types it then
 * posts a payload object carrying that id, while "comment" only parses. Each branch catches and
 * logs its own parse failure, so a bad id never throws out of the bridge call.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.event.EventPayload
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.buzz.tracking.Duration
import com.ss.android.buzz.tracking.EndTime
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.kit.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@JsBridgeMethod(name = "report_result")
class ReportResultMethod : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        json: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        // optInt returns 0 for a missing "result", so a call without it stops here just as an
        // explicit 0 does.
        val result = json?.optInt("result")
        if (result != null) {
            if (result == 0) {
                return
            }
        }
        val type = json?.optString("type")
        if (json == null || type == null) {
            return
        }
        // Types other than the four below are ignored.
        when (type) {
            "article" -> {
                try {
                    // optString returns an empty string for a missing id, and "".toLong() throws,
                    // so a missing or non-numeric id is logged instead of posted; the ?: 0L
                    // fallback is not reached in that case.
                    val group_id = json.optString("group_id")?.toLong() ?: 0L
                    // The parsed id is posted back as a string, so "0042" arrives as "42".
                    EventBus.getDefault().post(EventPayload(group_id.toString()))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("HeloJsBridge", "report_result,article,group_id,e=$e")
                }
            }
            "comment" -> {
                try {
                    // Only validates that the id is numeric
                    json.optString("comment_id")?.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("HeloJsBridge", "report_result,comment,comment_id,e=$e")
                }
            }
            "im_message" -> {
                try {
                    // The same parse rules apply here: a missing id is logged, not posted as 0.
                    val imMessageId = json.optString("im_message_id")?.toLong() ?: 0L
                    EventBus.getDefault().post(Duration(imMessageId))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("HeloJsBridge", "report_result,im_message,im_message_id,e=$e")
                }
            }
            "source_info" -> {
                try {
                    val userId = json.optString("user_id")?.toLong() ?: 0L
                    EventBus.getDefault().post(EndTime(userId))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("HeloJsBridge", "report_result,im_message,user_id,e=$e")
                }
            }
        }
    }
}
