/*
 * Answers a web page's "getUserInfo" bridge call by collecting the signed-in account details and
 * pushing them back as a "ResponseUserInfo" event through the scheme bridge, not through the
 * result callback. The caller's "key" is echoed in the event so the page can match the response to
 * its request.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "getUserInfo")
class GetUserInfoMethod : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        json: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        // With no arguments no event is sent, and getString throws a JSONException when "key" is
        // absent, which is not caught here.
        if (json == null) return
        val key = json.getString("key")

        val params = mutableMapOf<String, Any>().apply {
            put("key", key)
            put("user_id", SpipeData.instance().getUserId())
            // Login state is sent as 1 or 0, not as a boolean.
            put("is_login", if (SpipeData.instance().isLogin()) 1 else 0)
            put("device_id", ServiceManager.getService(AppStateManager::class.java).getSessionId())
            put("user_name", SpipeData.instance().userName)
            put("user_avatar", SpipeData.instance().avatarUrl)
        }
        jsBridge.sendEvent("ResponseUserInfo", params)
    }
}
