package com.ss.android.article.ugc.config

import android.content.Context
import android.net.Uri
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig

/**
 * The app's API base url, whose cookies the uploader sends to the upload servers, and when they
 * were last set.
 */
object UgcAppInfo {

    @Volatile
    private var cookiesUpdatedAt = 0L

    @Volatile
    private var cookiesUpdatedUrl: String? = null

    @JvmStatic
    fun getBaseUrl(context: Context): String = HostConfig.httpsIHost

    /** The url whose cookies are the app's session. */
    @JvmStatic
    fun getCookieUrl(context: Context): String = getBaseUrl(context)

    /**
     * Told by the network layer when a response under the base host has stored cookies.
     */
    @JvmStatic
    fun onCookiesUpdated(context: Context, url: String?) {
        val host = url?.let { Uri.parse(it).host } ?: return
        if (host == Uri.parse(getBaseUrl(context)).host) {
            cookiesUpdatedUrl = url
            cookiesUpdatedAt = System.currentTimeMillis()
        }
    }

    /** For failure reports: the base url and when its cookies were last set. */
    @JvmStatic
    fun describe(context: Context): String =
        "base_url: ${getBaseUrl(context)}, cookies_updated: $cookiesUpdatedAt ($cookiesUpdatedUrl)"
}
