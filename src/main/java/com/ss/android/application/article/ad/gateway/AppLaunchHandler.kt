package com.ss.android.application.article.ad.gateway

import android.content.Context

/**
 * Opens other apps by scheme or app link.
 */
interface AppLaunchHandler {

    /**
     * @return whether the app was started
     */
    fun startAppWithScheme(context: Context?, schemeUrl: String?): Boolean

    /**
     * @return whether the app was started
     */
    fun startAppWithAppLink(context: Context?, universalLink: String?): Boolean

    /**
     * Reports no result, so callers cannot tell whether anything was opened.
     */
    fun gotoGP(context: Context?, universalLink: String?)
}
