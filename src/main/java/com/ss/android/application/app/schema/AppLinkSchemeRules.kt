/*
 * Forwards short-link checks and redirect lookups to whichever UrlListener the ServiceManager
 * returns. It looks the listener up again on each call, so no listener is held here between calls.
 */
package com.ss.android.application.app.schema

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.schema.api.UrlListener

/**
 * Delegates app link handling to the registered [UrlListener].
 */
object AppLinkSchemeRules {

    fun shouldHandle(url: String): Boolean {
        val urlListener = ServiceManager.getService(UrlListener::class.java)
        return urlListener.shouldHandleUrl(url)
    }

    fun requestLongUrl(url: String, callBack: RedirectCallback?) {
        val urlListener = ServiceManager.getService(UrlListener::class.java)
        urlListener.handleUrl(url, callBack)
    }
}
