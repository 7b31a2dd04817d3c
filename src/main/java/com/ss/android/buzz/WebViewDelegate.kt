package com.ss.android.buzz

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.google.gson.h
import com.ss.android.application.article.detail.ArticleDetailData
import com.ss.android.framework.hybird.JsBridge
import com.ss.android.framework.statistic.model.StatisticParams

/**
 * Builds the WebView clients, JS bridge, fragment, activity helper and script hooks for a web
 * screen. Most factories take the caller's instance value.
 */
interface WebViewDelegate {

    fun shouldOverrideUrl(
        webView: WebView,
        url: String,
        activity: Activity,
        avoidWebClientThread: List<JsBridge>?
    ): Boolean

    fun createWebChromeClient(activity: Any, instance: Int): WebChromeClient

    fun createWebViewClient(activity: Any, instance: Int): WebViewClient

    fun createJsBridge(
        context: Context,
        webView: WebView,
        mEvent: StatisticParams,
        instance: Int
    ): JsBridge

    /**
     * The default bodies are empty, so implementations override only the detail hooks they need.
     */
    fun onDetailDestroyed(obj: ArticleDetailData) {
    }

    fun onDetailCreated(obj: ArticleDetailData) {
    }

    fun createFragment(arguments: Bundle?, instance: Int): Fragment

    fun createFragmentHelper(fragment: Fragment): BzActivityCallback

    val activityClass: Class<out Activity>

    val fragmentClass: Class<out Fragment>

    fun bindJsonObject(webView: WebView, track: String, json: h)
    fun injectScript(webView: WebView, name: String, script: String)
    fun attachWebView(context:Context, login: Boolean, webView: WebView)
}
