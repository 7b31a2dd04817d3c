/*
 * Declares three ways to build an AbsApiThread from a Context: with nothing else, with a Handler,
 * URL and flag, or with a ResultListener and flag.
 */
package com.bytedance.i18n.business.framework.legacy.service.location

import android.content.Context
import android.os.Handler
import com.ss.android.network.api.AbsApiThread

interface ApiThreadFactory {
    fun createApiThread(context: Context): AbsApiThread
    fun createApiThreadWithHandler(context: Context, handler: Handler, url: String, flag: Boolean): AbsApiThread
    fun createApiThreadWithListener(context: Context, resultListener: ResultListener, flag: Boolean): AbsApiThread
}
