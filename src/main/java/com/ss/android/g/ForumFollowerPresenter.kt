/*
 * WebViewDelegate that does almost nothing. createFragment returns a new, empty Fragment and
 * shouldOverrideUrl always returns false. Every other factory or lookup returns null, and the
 * attach, bind and inject hooks do nothing. The detail created and destroyed callbacks just defer
 * to the interface defaults.
 */
package com.ss.android.g

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.google.gson.JsonArray
import com.ss.android.application.article.detail.ArticleDetailData
import com.ss.android.buzz.BzActivityCallback
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.framework.hybird.JsBridge
import com.ss.android.framework.statistic.model.StatisticParams

class ForumFollowerPresenter : WebViewDelegate {
    /**
     * Ignores the bundle and botSeed, and each call returns a fresh Fragment with no arguments.
     */
    override fun createFragment(intent: Bundle?, botSeed: Int): Fragment? {
        return Fragment()
    }

    override fun createFragmentHelper(callBack: Fragment): BzActivityCallback? {
        return null
    }

    override fun getFragmentClass(): Class<out Fragment>? {
        return null
    }

    /**
     * Neither client factory reads its callback or type; both give null.
     */
    override fun createWebViewClient(callBack: Any, type: Int): WebViewClient? {
        return null
    }

    override fun createWebChromeClient(callBack: Any, type: Int): WebChromeClient? {
        return null
    }

    /**
     * No bridge is built, whatever context, view, reporter or subtype is passed.
     */
    override fun createJsBridge(context: Context, webView: WebView, reporter: StatisticParams?, subtype: Int): JsBridge? {
        return null
    }

    /**
     * Does nothing with the WebView, so no setup is applied to it here.
     */
    override fun attachWebView(activity: Context?, isPreWebView: Boolean, webView: WebView) {
    }

    override fun getActivityClass(): Class<out Activity>? {
        return null
    }

    override fun bindJsonObject(view: WebView, url: String, array: JsonArray) {
    }

    override fun injectScript(webview: WebView, tag: String, mark: String) {
    }

    override fun shouldOverrideUrl(view: WebView, url: String?, activity: Activity?, jsBridges: List<JsBridge>?): Boolean {
        return false
    }

    override fun onDetailCreated(obj: ArticleDetailData) {
        super.onDetailCreated(obj)
    }

    override fun onDetailDestroyed(obj: ArticleDetailData) {
        super.onDetailDestroyed(obj)
    }
}
