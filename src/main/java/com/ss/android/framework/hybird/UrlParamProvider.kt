/*
 * Defines how typed parameters are read from a URI and how a JS bridge is set up. Implementers
 * must supply only transformKey. The other defaults return an empty string or 0, and initJsBridge
 * does nothing.
 */
package com.ss.android.framework.hybird

import android.content.Context
import android.net.Uri
import com.ss.android.application.app.schema.SchemeCallback
import com.ss.android.framework.statistic.helper.EventParamHelper

interface UrlParamProvider {
    fun transformKey(key: String): String

    fun getStringParam(uri: Uri?, key: String): String {
        return ""
    }

    fun getLongParam(uri: Uri?, key: String, defaultValue: Long): Long {
        return 0
    }

    fun initJsBridge(
            jsBridge: SchemeCallback,
            context: Context,
            eventParamHelper: EventParamHelper
    ) {
    }

    fun getIntParam(uri: Uri?, key: String): Int {
        return 0
    }
}
