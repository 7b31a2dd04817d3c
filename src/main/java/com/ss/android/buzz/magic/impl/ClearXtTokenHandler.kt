/*
 * Handles the clear_xtttoken bridge call by looking up the TokenSdkHelper service from
 * ServiceManager and calling its clear(); params are ignored and the callback is never invoked, so
 * the page gets no confirmation that clearing happened.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.application.app.tokensdk.TokenSdkHelper
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "clear_xtttoken")
class ClearXtTokenHandler : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        params: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        ServiceManager.getService(TokenSdkHelper::class.java).clear()
    }
}
