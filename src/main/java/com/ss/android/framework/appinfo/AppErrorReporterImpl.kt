/*
 * Error-handler adapter that returns the application instance as its context and passes reported
 * exceptions to ThrowableReporter.
 */
package com.ss.android.framework.appinfo

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.callback.ContextErrorHandler
import com.ss.android.framework.statistic.ThrowableReporter

class AppErrorReporterImpl : ContextErrorHandler {
    override fun getContext(): Context = BaseApplication.getInstance()

    /**
     * The exception goes to reportSafely as it is.
     */
    override fun onError(e: Exception) {
        ThrowableReporter.reportSafely(e)
    }
}
