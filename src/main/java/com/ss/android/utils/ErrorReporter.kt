/*
 * Forwards errors and messages to one replaceable ErrorLogger, does nothing while none is set, and
 * swallows anything the logger throws so that reporting never fails its caller.
 */
package com.ss.android.utils

object ErrorReporter {
    private var logger: ErrorLogger? = null

    /**
     * Passing null turns reporting off, and a later call replaces the current logger.
     */
    fun setLogger(logger: ErrorLogger?) {
        this.logger = logger
    }

    @JvmStatic
    fun logError(e: Throwable?) {
        try {
            logger?.logError(e)
        } catch (ignore: Throwable) {
            // ignore
        }
    }

    @JvmStatic
    fun logMessage(e: String) {
        try {
            logger?.logMessage(e)
        } catch (ignore: Throwable) {
            // ignore
        }
    }
}
