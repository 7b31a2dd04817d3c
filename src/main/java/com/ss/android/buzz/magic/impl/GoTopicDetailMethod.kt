/*
 * Opens the native topic detail screen for a topic id that a web page sends under the
 * "goTopicDetail" bridge name.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "goTopicDetail")
class GoTopicDetailMethod : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        json: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        if (json == null) return
        // A non-numeric id such as "abc" makes toLong throw, so the NumberFormatException handler
        // below skips navigation, while "123" routes with 123L.
        try {
            // A missing id falls back to "0", which still opens the route, with topic 0.
            val topicId = json.optString("topic_id", "0")
            if (topicId != null) {
                SmartRouter.buildRoute(webView.context, "//buzz/topic_detail_v2")
                    .withParam("topic_id", topicId.toLong()).open()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
}
