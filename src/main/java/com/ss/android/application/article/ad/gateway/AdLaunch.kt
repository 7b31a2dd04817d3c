/*
 * Context extensions that look up the AppLaunchHandler from ServiceManager on each call and pass
 * this Context along as the handler's context argument.
 */
package com.ss.android.application.article.ad.gateway

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager

/**
 * Context shortcuts that delegate to the registered [AppLaunchHandler].
 */
fun Context.startAppWithScheme(schemeUrl: String?): Boolean {
    return ServiceManager.getService(AppLaunchHandler::class.java)
        .startAppWithScheme(this, schemeUrl)
}

fun Context.startAppWithAppLink(universalLink: String?): Boolean {
    return ServiceManager.getService(AppLaunchHandler::class.java)
        .startAppWithAppLink(this, universalLink)
}

/**
 * Returns nothing, so callers get no signal of whether anything opened.
 */
fun Context.gotoGP(universalLink: String?) {
    ServiceManager.getService(AppLaunchHandler::class.java).gotoGP(this, universalLink)
}
