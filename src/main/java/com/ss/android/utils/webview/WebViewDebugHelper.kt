package com.ss.android.utils.webview

/** Switches the debugging of the app's web views ([WebViewUtils.setDebugEnabled]). */
object WebViewDebugHelper {
    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) = WebViewUtils.setDebugEnabled(enabled)
}
