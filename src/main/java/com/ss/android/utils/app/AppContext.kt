package com.ss.android.utils.app

import android.content.Context

/**
 * The service that gives the application's context to code that has none of its own.
 */
interface AppContext {
    fun getContext(): Context
}
