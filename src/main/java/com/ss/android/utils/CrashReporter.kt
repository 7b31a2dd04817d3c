package com.ss.android.utils

/** [ErrorReporter] under the name some callers use. */
object CrashReporter {
    @JvmStatic
    fun logError(e: Throwable?) = ErrorReporter.logError(e)
}
