package com.bytedance.sdk.bridge.js.interceptor

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * A hook on the pages of a bridged WebView: it may take over a URL before the page's own client.
 */
interface WebViewInterceptor {

  /** True when this interceptor handles the url itself, so the WebView does not load it. */
  fun shouldInterceptUrl(view: WebView, url: String): Boolean

  fun notifyPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
}
