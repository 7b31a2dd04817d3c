/*
 * Answers the adjustWebviewHeight bridge call by pushing the device screen height, converted from
 * pixels to dip, back to the page as a getContentHeight event through the js bridge; params and
 * callback are ignored, so the page learns the value only from that event.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils
import org.json.JSONObject

@JsBridgeMethod(name = "adjustWebviewHeight")
class AdjustWebviewHeightHandler : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        params: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val param = JSONObject()
        param.put(
            "height",
            ViewUtils.px2dip(
                webView.context,
                ViewUtils.getScreenHeight(webView.context)
            )
        )
        jsBridge.sendJsonEvent("getContentHeight", param)
    }
}
