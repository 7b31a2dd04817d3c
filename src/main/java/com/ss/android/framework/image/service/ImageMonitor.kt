package com.ss.android.framework.image.service

import android.content.Context

/**
 * Turns a failed picture load into the error code that the API monitor reports.
 */
interface ImageMonitor {
    /** The code of the failure; with no network at all, the code of a missing connection. */
    fun getErrorCode(context: Context, throwable: Throwable): Int

    /** The HTTP status of the failure, else its error code; [messageOut]'s first slot takes its message. */
    fun getErrorCode(throwable: Throwable, messageOut: Array<String?>?): Int
}
