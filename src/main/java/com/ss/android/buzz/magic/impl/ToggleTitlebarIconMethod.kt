/*
 * Lets the page show or hide the browser's right title-bar icon and set its image source and key.
 * It resolves the activity from the WebView context and acts only when that is a
 * BuzzBrowserActivity.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.browser.BuzzBrowserActivity
import com.ss.android.buzz.getActivity5
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "toggle_titlebar_icon")
class ToggleTitlebarIconMethod : JsBridgeHandler {
  override fun executeWithWebView(webView: WebView, params: JSONObject?, eventParamHelper: EventParamHelper, jsBridge: SchemeJsBridge, callback: JsResultCallback) {
    val key = params?.optString("key")
    // With a null params, show is null, so the show == 1 check passes false and the icon is
    // hidden.
    val show = params?.optInt("show")
    val src = params?.optString("src")
    val activity = webView.context
    // The icon is given the fixed name "TittlebarIconClick" together with the page's key.
    if (activity != null && activity.getActivity5() is BuzzBrowserActivity) {
      (activity.getActivity5() as BuzzBrowserActivity).setupRightButton(
        show == 1,
        src,
        "TittlebarIconClick",
        key)
    }
  }
}
