/*
 * Handles custom links from the web page. Only the bytedance, sslocal and intent schemes are
 * considered. Intent links are opened through the page callback, and the abemaReport host triggers
 * the same action as the title bar's more button. A false result lets AbemaWebViewClient try the
 * next handler.
 */
package com.ss.android.application.article.detail.newdetail.abemaTV

import android.content.Intent
import android.net.Uri

class AbemaJsBridge constructor(private val context:AbemaPageCallback){
    companion object{
        private const val ABEMA_REPORT = "abemaReport"
    }
    fun handleUri(uri: Uri): Boolean {
        // an intent uri counts as handled even if opening it fails
        var handled = false
        try {
            if (!isSchemeAllowed(uri)) {
                return false
            }
            if (("intent" == uri.scheme)) {
                handled = true
                val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                // Adding the browsable category and clearing component and selector keeps the link
                // from naming an explicit target.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                context.openIntent(intent)
                return true
            }
            when(uri.host){
                ABEMA_REPORT -> {
                    context.onMoreClicked()
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return handled
    }

    private fun isSchemeAllowed(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        try {
            if (!("bytedance" == uri.scheme || "sslocal" == uri.scheme || "intent" == uri.scheme)) {
                return false
            }
        } catch (e: Exception) {
        }

        return true
    }
}
