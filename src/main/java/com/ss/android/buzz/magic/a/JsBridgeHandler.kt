package com.ss.android.buzz.magic.a

import android.content.Context
import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

/**
 * Handler for a js bridge method, bound to its name by [JsBridgeMethod]
 */
interface JsBridgeHandler {
    /**
     * Whether this handler can run for the given params; true by default
     */
    fun isAvailable(params: JSONObject?): Boolean {
        return true
    }

    /**
     * By default forwards to [execute] when the web view has a context and params are present
     */
    fun executeWithWebView(
        webView: WebView,
        params: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val context = webView.context
        if (context != null && params != null) {
            execute(context, params, eventParamHelper, callback)
        }
    }

    fun execute(context: Context, params: JSONObject, eventParamHelper: EventParamHelper, callback: JsResultCallback) {
    }
}
