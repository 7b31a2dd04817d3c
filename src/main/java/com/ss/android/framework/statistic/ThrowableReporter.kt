/*
 * Sends throwables to ErrorReporter.logError and ignores null, but reportThrowable rethrows them
 * wrapped in a RuntimeException whenever the StatusProvider service reports itself available.
 * reportSafely and reportIgnored have the same body, which swallows any failure of the logging
 * itself.
 */
package com.ss.android.framework.statistic

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.StatusProvider

object ThrowableReporter {
    @JvmStatic
    fun reportThrowable(e: Throwable?) {
        if (e == null) {
            return
        }
        // The !! throws if no StatusProvider service is registered.
        val statusProvider = ServiceManager.getServiceOrNull(StatusProvider::class.java)!!
        if (statusProvider.isAvailable()) {
            throw RuntimeException(e)
        }
        reportSafely(e)
    }

    @JvmStatic
    fun reportSafely(e: Throwable?) {
        try {
            ErrorReporter.logError(e)
        } catch (ignore: Throwable) {
        }
    }

    @JvmStatic
    fun reportIgnored(e: Throwable?) {
        try {
            ErrorReporter.logError(e)
        } catch (ignore: Throwable) {
        }
    }
}
