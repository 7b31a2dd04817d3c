/*
 * Adds the helper's packed event parameters to the route under a fixed extra-bundle key.
 */
package com.ss.android.application.app.opinions.presenter

import com.bytedance.router.g
import com.ss.android.framework.statistic.helper.EventParamHelper

fun g.withEventHelper(eventParamHelper: EventParamHelper): g {
    return withParam("arouter_extra_bundle_9527", eventParamHelper.packParams(null))
}
