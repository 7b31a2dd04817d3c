/*
 * Relays the page's hideLoading call as a HideLoadingEvent on the default EventBus, leaving any
 * subscriber to react; params are ignored and the callback is never answered, so the page cannot
 * tell whether anyone received it.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.event.HideLoadingEvent
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@JsBridgeMethod(name = "hideLoading")
class HideLoadingHandler : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        params: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        EventBus.getDefault().post(HideLoadingEvent())
    }
}
