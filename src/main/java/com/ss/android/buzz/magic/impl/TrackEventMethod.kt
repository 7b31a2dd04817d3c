/*
 * Forwards the page's analytics event to the JS bridge's trackEvent. It passes the event name, the
 * properties string and a format version.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "track_event")
class TrackEventMethod : JsBridgeHandler {
  override fun executeWithWebView(webView: WebView, params: JSONObject?, eventParamHelper: EventParamHelper, jsBridge: SchemeJsBridge, callback: JsResultCallback) {
    val context = webView.context
    // Nothing is tracked when params or the context is null.
    if (context != null && params != null) {
      jsBridge.trackEvent(
        context,
        params.optString("event_name"),
        params.optString("properties"),
        params.optInt("version", 3)
      )
    }
  }
}
