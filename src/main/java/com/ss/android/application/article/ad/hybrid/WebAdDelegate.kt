/*
 * Declares what a web ad needs: checking and injecting a bridge into a WebView, naming that
 * bridge, getting an ad's url, and opening ad links.
 */
package com.ss.android.application.article.ad.hybrid

import android.content.Context
import android.webkit.WebView
import com.ss.android.application.article.ad.model.ad.AdSource

interface WebAdDelegate {

    fun isBridgeSupported(context: Context): Boolean

    fun injectBridge(webView: WebView, context: Context)

    fun getBridgeName(): String?

    fun getAdUrl(ad: AdSource): String?

    fun openAdLink(activity: Context, url: String?, logPrefix: String?)
}
