/*
 * Starts a quick login for the page's doLogin call; the block handed to the login service then
 * opens the page-supplied redirect or reloads the browser screen.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.account.AccountServices
import com.ss.android.buzz.browser.BuzzBrowserActivity
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.buzz.router.SchemaOpener
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "doLogin")
class DoLoginHandler : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        params: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val source = ActivityNameUtils.getActivityName(params)
        // Login runs only when the web view's context is itself an AppCompatActivity; any other
        // context makes the whole call do nothing.
        webView.context.let { context ->
            if (context is AppCompatActivity) {
                AccountServices.loginService
                    .quickLogin(context, source) {
                        val redirect = params?.optString("redirect", "")
                        // Null params, or a redirect that is missing, empty or whitespace-only,
                        // fall through to the refresh branch, which itself applies only to
                        // BuzzBrowserActivity.
                        if (!redirect.isNullOrBlank()) {
                            SchemaOpener.instance.openUrl(context, redirect)
                        } else if (context is BuzzBrowserActivity) {
                            context.refreshWebView()
                        }
                    }
            }
        }
    }
}
