/*
 * Lets a page shown inside the in-app browser activity tell that activity whether it may finish,
 * through the "prevent_back" bridge name.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.browser.BuzzBrowserActivity
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "prevent_back")
class PreventBackMethod : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        json: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val context = webView.context
        // In any other host context the call does nothing.
        if (context != null && context is BuzzBrowserActivity) {
            val prevent = json?.optInt("prevent")
            // optInt gives 0 when "prevent" is missing, so a missing or zero value passes true,
            // and only a null argument object or a nonzero value passes false.
            context.finishIfRequested(prevent != null && prevent == 0)
        }
    }
}
