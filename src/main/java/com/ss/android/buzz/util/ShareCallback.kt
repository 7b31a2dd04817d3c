package com.ss.android.buzz.util

/**
 * Result of a one-click APK share; errorCode is "success" or why it failed.
 */
interface ShareCallback {
    fun onResult(success: Boolean, errorCode: String)
}
