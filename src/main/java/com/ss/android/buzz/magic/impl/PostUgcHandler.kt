/*
 * Handles postUgc: reads a source label and a numeric topic_id from params, then launches a
 * coroutine on the fast main dispatcher that reads the web view's context.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.page.AbsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@JsBridgeMethod(name = "postUgc")
class PostUgcHandler : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        params: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val source = ActivityNameUtils.getActivityName(params)
        try {
            // A missing key defaults to "0" and null params skip parsing, but "" or "abc" throws
            // NumberFormatException before the launch.
            val topicId = params?.optString("topic_id", "0")?.toLong()
            CoroutineScope(ThreadPools.getFastMainDispatcher()).launch {
                webView.context
            }
        } catch (e: NumberFormatException) {
            // Debug builds turn a parse failure outside an AbsActivity host into a
            // RuntimeException naming the context; otherwise it is swallowed.
            if (webView.context !is AbsActivity) {
                if (AppConstants.IS_DEBUG) throw kotlin.RuntimeException("webView.context: ${webView.context}")
            }
        }
    }
}
