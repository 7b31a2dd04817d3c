/*
 * Forwards a page's "request" bridge call to the scheme bridge as a request described by five
 * string fields: url, query data, key, method and callback name.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "request")
class RequestMethod : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        json: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        if (json == null)
            return
        // optString yields an empty string for any missing field, so the bridge receives "" rather
        // than null for each absent value.
        jsBridge.sendRequest(
            json.optString("url"),
            json.optString("queryData"),
            json.optString("key"),
            json.optString("method"),
            json.optString("callback"))
    }
}
