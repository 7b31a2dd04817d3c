/*
 * Lets the page configure the browser's title-bar done button: its text, its visibility and a key.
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

@JsBridgeMethod(name = "toggle_titlebar_button")
class ToggleTitlebarButtonMethod : JsBridgeHandler {
  override fun executeWithWebView(webView: WebView, params: JSONObject?, eventParamHelper: EventParamHelper, jsBridge: SchemeJsBridge, callback: JsResultCallback) {
    // The WebView context itself must be a BuzzBrowserActivity. Any other context makes the call
    // do nothing.
    val activity = webView.context
    if (activity != null && activity is BuzzBrowserActivity) {
      val title = params?.optString("text")
      // A null params gives an empty key and a null title.
      val key = params?.optString("key") ?: ""
      // The button shows only when show is exactly 1. A missing value, any other value, or a null
      // params hides it.
      val show = params != null && params.optInt("show") == 1
      activity.setupDoneButton(title, show, key)
    }
  }
}
