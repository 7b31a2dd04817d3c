package com.ss.android.article.ugc.config

import android.content.Context
import android.net.Uri
import com.ss.android.article.ugc.depend.UgcDependencies

/**
 * Where the UGC API lives for this app: the base URL whose cookies the uploader sends, and a short
 * description of the app for upload logs.
 */
object UgcAppInfo {
    fun getBaseUrl(context: Context): String = "https://i.${UgcDependencies.get().getSettings().getDomain()}/"

    fun getCookieUrl(context: Context): String = getBaseUrl(context)

    fun describe(context: Context): String = "${context.packageName} (${getBaseUrl(context)})"

    /**
     * The network layer saved new cookies for [url]. The uploaders read the UGC host's cookie at
     * each upload, so a renewal for that host is only written to the UGC log.
     */
    @JvmStatic
    fun onCookiesUpdated(context: Context, url: String?) {
        val host = Uri.parse(url ?: return).host ?: return
        if (host == Uri.parse(getCookieUrl(context)).host) {
            UgcDependencies.get().getLogger().aLogI("ugc_upload_server", "cookies renewed for $host")
        }
    }
}
