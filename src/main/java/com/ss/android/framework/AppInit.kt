package com.ss.android.framework

import android.app.Application

/**
 * The running Application under the name that some callers read; it is the one that AppContext
 * holds.
 */
object AppInit {
    @JvmStatic
    val sApplication: Application
        get() = AppContext.application
}
