package com.ss.android.topbuzz.tools.dynamic.base.log

import android.util.Log

private const val DEFAULT_TAG = "dynamic"

/**
 * Debug log line of the dynamic-feature tools; callers check LogConfig.enabled first.
 */
fun logDebug(message: String) {
    logDebug(DEFAULT_TAG, message)
}

fun logDebug(tag: String, message: String) {
    Log.d(tag, message)
}
