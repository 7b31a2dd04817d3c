package com.ss.android.buzz.magic.bridge

import android.webkit.WebView
import com.ss.android.framework.hybird.js.HybridJsCaller

/**
 * Runs a script ("javascript:" prefixed or not) in a web view, on the main thread.
 */
object WebViewJsHelper {
    @JvmStatic
    fun evaluateJs(webView: WebView?, js: String?) {
        HybridJsCaller.caller(webView, js)
    }
}
