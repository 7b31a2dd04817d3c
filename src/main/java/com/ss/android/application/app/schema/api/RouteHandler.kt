/*
 * Declares the routing steps: build a route Bundle from a Uri, its extras and event params, merge
 * open extras into a route Bundle, and get notified of a routed Uri or Intent.
 */
package com.ss.android.application.app.schema.api

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

interface RouteHandler {
    fun buildRouteParams(uri: Uri, extras: Bundle, paramHelper: EventParamHelper): Bundle

    fun mergeExtras(routeBundle: Bundle, openExtras: Bundle): Bundle

    fun onRouteUri(uri: Uri)

    fun onRouteIntent(routeBundle: Bundle, paramHelper: EventParamHelper, intent: Intent)
}
