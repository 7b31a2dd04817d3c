package com.ss.android.buzz

import android.content.Context
import android.webkit.WebView

/**
 * Prepares the WebViews of the article detail page.
 */
interface BuzzWebViewService {
    /**
     * Applies the app's WebView settings; without hardwareAccelerated the view draws in software.
     */
    fun setupWebView(context: Context, hardwareAccelerated: Boolean, webView: WebView)
}
