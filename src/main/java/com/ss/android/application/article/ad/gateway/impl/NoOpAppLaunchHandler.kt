/*
 * AppLaunchHandler that reports every launch attempt as failed and does nothing for store
 * redirects.
 */
package com.ss.android.application.article.ad.gateway.impl

import android.content.Context
import com.ss.android.application.article.ad.gateway.AppLaunchHandler

/**
 * Implementation that launches nothing.
 */
class NoOpAppLaunchHandler : AppLaunchHandler {
    override fun startAppWithScheme(context: Context?, schemeUrl: String?): Boolean {
        // False for any input, so Context.startAppWithScheme callers see a failed launch.
        return false
    }

    override fun startAppWithAppLink(context: Context?, universalLink: String?): Boolean {
        return false
    }

    override fun gotoGP(context: Context?, universalLink: String?) {
    }
}
