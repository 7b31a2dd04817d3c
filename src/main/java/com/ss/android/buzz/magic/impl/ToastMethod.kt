/*
 * Shows the page's text parameter as a short native toast.
 */
package com.ss.android.buzz.magic.impl

import android.webkit.WebView
import android.widget.Toast
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.toast.ToastUtils
import org.json.JSONObject

@JsBridgeMethod(name = "toast")
class ToastMethod : JsBridgeHandler {
  override fun executeWithWebView(webView: WebView, params: JSONObject?, eventParamHelper: EventParamHelper, jsBridge: SchemeJsBridge, callback: JsResultCallback) {
    // Only a null params skips the toast. A params object without text yields an empty string, and
    // that empty string is still shown.
    val text = params?.optString("text")
    text?.let {
      ToastUtils.show(it, Toast.LENGTH_SHORT)
    }
  }
}
