package com.ss.android.utils.webview

/** Switches the debugging of the app's web views ([WebViewUtils.setDebugEnabled]). */
object WebViewSwitch {
    @JvmStatic
    fun setEnabled(enabled: Boolean) = WebViewUtils.setDebugEnabled(enabled)
}
