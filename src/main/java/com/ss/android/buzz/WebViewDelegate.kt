/*
 * Declares the contract for building a web-based detail screen. It has factories for the WebView
 * clients, the hybrid JS bridge, the fragment and its helper, and it exposes the activity and
 * fragment classes. It also has hooks for URL overriding, binding JSON, injecting scripts and
 * attaching a WebView.
 */
package com.ss.android.buzz

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.google.gson.JsonArray
import com.ss.android.application.article.detail.ArticleDetailData
import com.ss.android.framework.hybird.HybridBridge
import com.ss.android.framework.hybird.JsBridge
import com.ss.android.framework.statistic.model.StatisticParams

interface WebViewDelegate {

    /**
     * Returns a Boolean for a URL load. The url, activity and bridge list may each be null, and so
     * may entries within that list.
     */
    fun shouldOverrideUrl(
        view: WebView,
        url: String?,
        ac: Activity?,
        uninterceptFlag: List<JsBridge?>?
    ): Boolean

    fun createWebChromeClient(callBack: Any, mode: Int): WebChromeClient

    fun createWebViewClient(callBack: Any, mode: Int): WebViewClient

    fun createHybridBridge(
        context: Context,
        webView: WebView,
        params: StatisticParams?,
        mode: Int
    ): HybridBridge

    /**
     * Both detail hooks have empty default bodies, so implementers may leave them out.
     */
    fun onDetailDestroyed(data: ArticleDetailData) {
    }

    fun onDetailCreated(data: ArticleDetailData) {
    }

    fun createFragment(param: Bundle?, mode: Int): Fragment

    fun createFragmentHelper(fragment: Fragment): BzActivityCallback

    fun getActivityClass(): Class<out Activity>

    fun getFragmentClass(): Class<out Fragment>

    fun bindJsonObject(view: WebView, url: String, array: JsonArray)
    fun injectScript(webview: WebView, name: String, script: String)
    fun attachWebView(context: Context?, isFullScene: Boolean, webView: WebView)
}
