package com.ss.android.buzz.util

import com.bytedance.router.g
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Hands the event params of the page that opens a route to the page that answers it, under the
 * extra that the routed pages read them from.
 */
object SmartRouteReporter {
    const val KEY_EVENT_PARAMS = "arouter_extra_bundle_9527"

    @JvmStatic
    fun attachEventParams(route: g, helper: EventParamHelper): g =
        route.withParam(KEY_EVENT_PARAMS, helper.toBundle(null))
}

fun g.report(helper: EventParamHelper): g = SmartRouteReporter.attachEventParams(this, helper)
