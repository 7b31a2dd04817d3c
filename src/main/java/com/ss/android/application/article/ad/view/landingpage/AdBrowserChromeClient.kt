/*
 * Forwards WebView chrome events to an AdBrowserHost. Progress, title, fullscreen custom views and
 * file choosing go to the host, and the host's activity is closed when the page closes its window.
 */
package com.ss.android.application.article.ad.view.landingpage

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.ss.android.application.app.mainpage.MainPageCallbacks
import com.ss.android.buzz.BzActivityCallback
import com.ss.android.framework.hybird.BaseWebChromeClient

/**
 * The cast means the host passed in must also be a Fragment; otherwise construction throws
 * ClassCastException.
 */
class AdBrowserChromeClient(private val adBrowserFragment: AdBrowserHost): BaseWebChromeClient(adBrowserFragment as Fragment), BzActivityCallback {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        adBrowserFragment.setProgress(newProgress)
        // Load completion is signaled once progress reaches 100.
        if (newProgress >= 100) {
            adBrowserFragment.onLoadComplete()
        }
    }

    override fun onCloseWindow(window: WebView?) {
        // The host activity is finished unless it implements MainPageCallbacks.
        if (adBrowserFragment.getHostActivity() !is MainPageCallbacks) {
            adBrowserFragment.getHostActivity()?.finish()
        }
        super.onCloseWindow(window)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        adBrowserFragment.setPageTitle(title)
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        adBrowserFragment.showCustomView(view, callback)
    }

    override fun onHideCustomView() {
        adBrowserFragment.hideCustomView()
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        // Returns the host's result unchanged. Under WebChromeClient's contract, true means the
        // host must later deliver a result to filePathCallback.
        return adBrowserFragment.handleFileChooser(filePathCallback)
    }
}
