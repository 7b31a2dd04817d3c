/*
 * Handles the page's searchContact call. It logs a find-contacts entrance click and then routes to
 * the contact friends screen, passing the same extra_from value both times.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.buzz.util.report
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "searchContact")
class SearchContactMethod : JsBridgeHandler {
  override fun executeWithWebView(webView: WebView, params: JSONObject?, eventParamHelper: EventParamHelper, jsBridge: SchemeJsBridge, callback: JsResultCallback) {
    // A null params or a missing extra_from both give an empty string.
    val extraFrom = params?.optString("extra_from") ?: ""
    send(
      BuzzEvents.FindContactsEntranceClick(
        extraFrom
      ), webView.context
    )
    // The route also carries the caller's event params through report before it opens.
    SmartRouter.buildRoute(webView.context, "//buzz/contact/friends")
      .withParam("extra_from", extraFrom)
      .report(eventParamHelper)
      .open()
  }
}
