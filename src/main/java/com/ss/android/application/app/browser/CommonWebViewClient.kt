/*
 * A WebView client that records every non-empty requested URL with a timestamp and hands that
 * batch to the WebViewDelegate when a page finishes. URL overriding and the script injected after
 * each history update also go through the same delegate. The log is touched from the request
 * callback and from onPageFinished, so both take the same lock on this instance.
 */
package com.ss.android.application.app.browser

import android.app.Activity
import android.text.TextUtils
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ss.android.OfflineWebViewClient
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.framework.hybird.JsBridge
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.Logger

open class CommonWebViewClient(val activity: Activity, private val hybridHandlers: List<JsBridge>) : OfflineWebViewClient() {

    companion object {
        private val TAG = "CommonWebViewClient"
    }

    /**
     * Guarded by this; it is replaced rather than cleared, so the array given to the delegate is
     * never modified afterwards.
     */
    private var requestLog: JsonArray = JsonArray()

    /**
     * WebView can call this off the UI thread, hence the lock; an exception while logging is only
     * printed and never stops the request from reaching the superclass.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (!TextUtils.isEmpty(url)) {
            try {
                val item = JsonObject().apply {
                    addProperty("url", url)
                    addProperty("time", System.currentTimeMillis())
                }
                synchronized(this) { requestLog.add(item) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.shouldInterceptRequest(view, url)
    }

    override fun onLoadResource(view: WebView, url: String) {
        // Debug logging only, skipping filtered URLs; the superclass is not called here.
        if (Logger.isDebug() && !ActivityUtils.isFilteredUrl(url)) {
            Logger.d(TAG, "onLoadResource " + url)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        // The decision is left entirely to the delegate, which also receives the activity and this
        // client's bridge handlers.
        return ServiceManager.getService(WebViewDelegate::class.java).shouldOverrideUrl(view, url, activity, hybridHandlers)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        if (Logger.isDebug()) {
            Logger.v(TAG, "doUpdateVisitedHistory ${view.url} $url $isReload")
        }
        super.doUpdateVisitedHistory(view, url, isReload)
        // Runs after the superclass has recorded the history change.
        ServiceManager.getService(WebViewDelegate::class.java).injectScript(view, TAG, "updateHistory")
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The batch is taken and reset together, so the delegate receives this page's requests only.
        val finishedLog: JsonArray
        synchronized(this) {
            finishedLog = requestLog
            requestLog = JsonArray()
        }
        ServiceManager.getService(WebViewDelegate::class.java).bindJsonObject(view, url, finishedLog)
        super.onPageFinished(view, url)
    }

}
