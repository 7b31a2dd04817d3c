package com.ss.android.article.ugc.config

import android.content.Context
import com.ss.android.article.ugc.depend.UgcDependencies

/**
 * Where the UGC API lives for this app: the base URL whose cookies the uploader sends, and a short
 * description of the app for upload logs.
 */
object UgcAppInfo {
    fun getBaseUrl(context: Context): String = "https://i.${UgcDependencies.get().getSettings().getDomain()}/"

    fun getCookieUrl(context: Context): String = getBaseUrl(context)

    fun describe(context: Context): String = "${context.packageName} (${getBaseUrl(context)})"
}
