/*
 * Declares deep-link and app-index URL conversion, plus creation of an indexing Action.
 */
package com.ss.android.application.app.schema.api

import com.google.android.gms.appindexing.Action

interface AppIndexHelper {
    fun toDeepLinkUrl(deepLink: String): String

    fun createAppAction(title: String, url: String): Action

    fun toAppIndexUrl(url: String): String
}
