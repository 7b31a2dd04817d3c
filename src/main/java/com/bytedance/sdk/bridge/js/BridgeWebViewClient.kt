/*
 * Wraps the page's own WebViewClient. URL loads and page starts go through WebViewInterceptors
 * first. Each overridden callback is then handed to the wrapped client, or to the default
 * WebViewClient behaviour when there is none. An intercepted URL stops at the interceptors and
 * never reaches the wrapped client, so the interceptors decide first whether the WebView loads it.
 */
package com.bytedance.sdk.bridge.js

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.sdk.bridge.js.interceptor.WebViewInterceptors

/**
 * The client of a bridged WebView: the interceptors see each URL and page start first, then the
 * page's own [client] does what it does.
 */
internal class BridgeWebViewClient(private val client: WebViewClient?) : WebViewClient() {

    /**
     * This older String overload applies the same interception as the WebResourceRequest overload,
     * so both platform paths behave alike.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (WebViewInterceptors.shouldInterceptUrl(view, url)) {
            return true
        }
        // Without a wrapped client, false lets the WebView load the URL itself.
        return client?.shouldOverrideUrlLoading(view, url) ?: false
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The request's Uri is turned into a string so interceptors see the same form as in the
        // String overload.
        if (WebViewInterceptors.shouldInterceptUrl(view, request.url.toString())) {
            return true
        }
        return client?.shouldOverrideUrlLoading(view, request) ?: false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Interceptors hear of the page start before the wrapped client, in the same order used
        // for URLs.
        WebViewInterceptors.notifyPageStarted(view, url, favicon)
        // The elvis falls back to super only when client is null. A wrapped client's call returns
        // Unit, which is never null, so super is not also called. The callbacks below use the same
        // pattern.
        client?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        client?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        client?.onLoadResource(view, url) ?: super.onLoadResource(view, url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        client?.doUpdateVisitedHistory(view, url, isReload) ?: super.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * Returning null from either branch lets the WebView load the resource normally.
     */
    @Suppress("DEPRECATION")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? =
        if (client != null) client.shouldInterceptRequest(view, url) else super.shouldInterceptRequest(view, url)

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        if (client != null) client.shouldInterceptRequest(view, request) else super.shouldInterceptRequest(view, request)

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        client?.onReceivedError(view, errorCode, description, failingUrl) ?: super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        client?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        client?.onReceivedHttpError(view, request, errorResponse) ?: super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * With no wrapped client, the default handling cancels the load on an SSL error.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        client?.onReceivedSslError(view, handler, error) ?: super.onReceivedSslError(view, handler, error)
    }
}
