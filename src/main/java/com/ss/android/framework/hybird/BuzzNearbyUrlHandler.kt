/*
 * Handles URIs whose path, with slashes removed, is nearby or local. Each opens the //buzz/nearby
 * route with a matching target parameter. Any other path, a null uri and every WebView URI return
 * false.
 */
package com.ss.android.framework.hybird

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.bytedance.router.Router
import com.ss.android.framework.statistic.ThrowableReporter

class BuzzNearbyUrlHandler(private val context: Context) : UrlHandler {

    override fun handleUri(uri: Uri?): Boolean {
        if (uri == null) return false
        try {
            // Removing every slash means /nearby/ matches as well as /nearby. A null path stays
            // null, matches neither branch and ends at return false.
            uri.path
                ?.replace("/", "")
                .let {
                    when (it) {
                        "nearby" -> {
                            Router.buildRoute(context, "//buzz/nearby").withParam("target", "nearby").open()
                            return true
                        }
                        "local" -> {
                            Router.buildRoute(context, "//buzz/nearby").withParam("target", "local").open()
                            return true
                        }
                    }
                }
        } catch (e: Exception) {
            // A routing failure is reported, and the method then returns false.
            ThrowableReporter.reportThrowable(e)
        }
        return false
    }

    override fun handleWebViewUri(view: WebView?, uri: Uri?): Boolean {
        return false
    }

}
