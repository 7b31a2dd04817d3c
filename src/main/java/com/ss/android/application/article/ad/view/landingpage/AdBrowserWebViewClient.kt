/*
 * WebView client for the ad landing page that routes URL overrides, load errors, history updates
 * and page start and finish to AdBrowserFragment. It also records each requested URL with a
 * timestamp in historyArray. That array is passed to the fragment on each page finish, until
 * resetHistory starts a fresh one.
 */
package com.ss.android.application.article.ad.view.landingpage

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ss.android.OfflineWebViewClient

class AdBrowserWebViewClient(private val adBrowserFragment: AdBrowserFragment) :
    OfflineWebViewClient() {

    private var historyArray: JsonArray = JsonArray()

    /**
     * Main-frame errors from this request-based overload show the load error page, as the legacy
     * overload below does.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Sub-resource failures, such as a missing image, are ignored in this overload.
        if (request?.isForMainFrame == true) {
            adBrowserFragment.showLoadError(request.url?.toString())
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return adBrowserFragment.shouldOverrideUrl(view, url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        adBrowserFragment.showLoadError(failingUrl)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        adBrowserFragment.updateHistory(view)
    }

    /**
     * Each non-empty URL passed here adds a {url, time} entry, with time in milliseconds. The
     * response still comes from OfflineWebViewClient.
     */
    override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
        if (!TextUtils.isEmpty(url)) {
            try {
                val obj = JsonObject()
                obj.addProperty("url", url)
                obj.addProperty("time", System.currentTimeMillis())
                historyArray.add(obj)
            } catch (e: Exception) {
            }
        }
        return super.shouldInterceptRequest(webView, url)
    }

    override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, url, bitmap)
        adBrowserFragment.onPageStarted(webView, url, bitmap)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The fragment receives the live array, so entries added later also appear in it until
        // resetHistory swaps in a new one.
        adBrowserFragment.onPageFinished(view, url, historyArray)
    }

    fun resetHistory() {
        // Replaces the array rather than clearing it, so an array already handed to the fragment
        // keeps its entries.
        historyArray = JsonArray()
    }
}
