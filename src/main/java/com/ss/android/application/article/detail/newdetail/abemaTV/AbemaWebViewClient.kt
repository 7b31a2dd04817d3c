/*
 * Routes link navigation in the page's web view to the custom bridges and hides the loading view
 * when a page finishes.
 */
package com.ss.android.application.article.detail.newdetail.abemaTV

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ss.android.application.app.schema.SchemeCallback
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.string.StringUtils

class AbemaWebViewClient constructor(private val mMainPage:AbemaPageCallback, private val mAbemaJsBridgeHandler:AbemaJsBridge, private val mArticleJSBridge: SchemeCallback):WebViewClient(){
    /**
     * Returning false lets the web view load the URL itself. Empty or special URLs, URLs neither
     * bridge claims, and URLs that throw all take that path. AbemaJsBridge is asked before the
     * shared bridge.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (StringUtils.isEmpty(url)) {
            return false
        }

        if (ActivityUtils.isSpecialUrl(url)) {
            return false
        }

        try {
            val uri: Uri = Uri.parse(url)

            if (mAbemaJsBridgeHandler.handleUri(uri)) {
                return true
            }
            if (mArticleJSBridge.canHandleUri(uri)) {
                mArticleJSBridge.handleUri(uri)
                return true
            }
        } catch (e: Exception) {
        }

        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        mMainPage.hideLoading()
    }
}
