/*
 * Implements RouteHandler without routing. Both Bundle methods return a new empty Bundle and drop
 * the uri, the input bundles and the params, and both notification methods do nothing. A caller
 * that expects mergeExtras to keep its inputs gets no extras back.
 */
package com.ss.android.application.app.schema.impl

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.application.app.schema.api.RouteHandler
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * No-op implementation
 */
class NoOpRouteHandler : RouteHandler {
    override fun buildRouteParams(uri: Uri, bundle: Bundle, helper: EventParamHelper): Bundle {
        return Bundle()
    }

    override fun mergeExtras(bundle: Bundle, intentExtras: Bundle): Bundle {
        return Bundle()
    }

    override fun onRouteUri(uri: Uri) = Unit

    override fun onRouteIntent(bundle: Bundle, helper: EventParamHelper, intent: Intent) = Unit
}
