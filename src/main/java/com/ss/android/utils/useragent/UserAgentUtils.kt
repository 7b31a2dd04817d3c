package com.ss.android.utils.useragent

import android.content.Context
import android.webkit.WebSettings

object UserAgentUtils {
    /**
     * Keeps only the printable ASCII characters of [userAgent], since an HTTP header cannot carry
     * others (a device name may have them); null stays null.
     */
    @JvmStatic
    fun normalize(userAgent: String?): String? =
        userAgent?.filter { it in ' '..'~' }?.trim()

    /** The web view's user agent, else the runtime's, normalized; null when neither is known. */
    @JvmStatic
    fun getUserAgent(context: Context?): String? {
        val webAgent = try {
            context?.let { WebSettings.getDefaultUserAgent(it) }
        } catch (e: RuntimeException) {
            // no web view provider installed
            null
        }
        return normalize(webAgent ?: System.getProperty("http.agent"))
    }
}
