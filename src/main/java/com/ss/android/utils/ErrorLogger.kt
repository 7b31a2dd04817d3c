/*
 * Receives throwables and plain messages so they can be recorded.
 */
package com.ss.android.utils

interface ErrorLogger {
    fun logError(throwable: Throwable?)
    fun logMessage(message: String)
}
