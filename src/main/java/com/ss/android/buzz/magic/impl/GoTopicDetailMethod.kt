package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.bytedance.router.h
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
        try {
            val topicId = json.optString("topic_id", "0")
            if (topicId != null) {
                h.a(webView.context, "//buzz/topic_detail_v2")
                    .a("topic_id", topicId.toLong()).a()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
}
