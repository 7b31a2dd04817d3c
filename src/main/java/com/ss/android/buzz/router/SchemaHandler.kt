/*
 * Contract for opening a URL string with optional extras, an ad flag and event parameters,
 * returning a Boolean.
 */
package com.ss.android.buzz.router

import android.content.Context
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

interface SchemaHandler {
    fun openUrl(context: Context, openUrl: String, extraBundle: Bundle?,
                fromAd: Boolean, eventParamHelper: EventParamHelper?): Boolean
}
