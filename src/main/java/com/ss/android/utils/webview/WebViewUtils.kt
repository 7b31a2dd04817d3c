package com.ss.android.utils.webview

import android.webkit.WebView

/**
 * The web views' life with their page: paused (timers and media stop) while the page is in the
 * background, resumed when it shows again; scripts and debugging.
 */
object WebViewUtils {

    @JvmStatic
    fun resume(webView: WebView?) {
        webView ?: return
        try {
            webView.onResume()
            webView.resumeTimers()
        } catch (e: RuntimeException) {
            // A web view whose native side is gone (destroyed) refuses; nothing to resume then.
        }
    }

    @JvmStatic
    fun pause(webView: WebView?) {
        webView ?: return
        try {
            webView.onPause()
            webView.pauseTimers()
        } catch (e: RuntimeException) {
            // As in resume.
        }
    }

    @JvmStatic
    fun resumeWebView(webView: WebView?) = resume(webView)

    @JvmStatic
    fun pauseWebView(webView: WebView?) = pause(webView)

    /** Loads [url] (a page or a "javascript:" line); a web view already gone is left alone. */
    @JvmStatic
    fun loadUrl(webView: WebView?, url: String?) {
        if (webView == null || url.isNullOrEmpty()) return
        try {
            webView.loadUrl(url)
        } catch (e: RuntimeException) {
            // As in resume.
        }
    }

    /** Lets the desktop browser's developer tools inspect the app's web views. */
    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        try {
            WebView.setWebContentsDebuggingEnabled(enabled)
        } catch (e: RuntimeException) {
            // No web view provider installed.
        }
    }
}
