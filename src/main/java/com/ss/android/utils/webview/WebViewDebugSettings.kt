package com.ss.android.utils.webview

/** Switches the debugging of the app's web views ([WebViewUtils.setDebugEnabled]). */
object WebViewDebugSettings {
    @JvmStatic
    fun setEnabled(enabled: Boolean) = WebViewUtils.setDebugEnabled(enabled)
}
