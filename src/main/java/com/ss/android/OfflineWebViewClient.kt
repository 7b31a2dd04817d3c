/*
 * Intercepts WebView requests to serve them from the registered offline-resource service first. It
 * falls back to normal WebView loading when the url is null or no cached response exists.
 */
package com.ss.android

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.OfflineWebResources

open class OfflineWebViewClient : WebViewClient() {
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        return url?.let { ServiceManager.getService(OfflineWebResources::class.java).getResponse(it) }
            ?: super.shouldInterceptRequest(view, url)
    }
}
