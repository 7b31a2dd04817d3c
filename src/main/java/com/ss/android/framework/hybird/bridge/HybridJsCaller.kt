package com.ss.android.framework.hybird.bridge

import android.webkit.WebView

/**
 * [com.ss.android.framework.hybird.js.HybridJsCaller] under the name that the profile's
 * recommend card and the ad browser use.
 */
object HybridJsCaller {

    @JvmStatic
    fun callJs(webView: WebView?, name: String?, params: Any?) =
        com.ss.android.framework.hybird.js.HybridJsCaller.callJs(webView, name, params)

    @JvmStatic
    fun isKeepAliveUrl(url: String?): Boolean = com.ss.android.framework.hybird.js.HybridJsCaller.isKeepAliveUrl(url)
}
