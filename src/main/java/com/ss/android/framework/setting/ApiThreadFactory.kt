/*
 * Implements the location service's ApiThreadFactory by handing each creation call to one concrete
 * thread class, passing the arguments through unchanged and in the same order.
 */
package com.ss.android.framework.setting

import android.content.Context
import android.os.Handler
import com.bytedance.i18n.business.framework.legacy.service.location.ResultListener
import com.ss.android.network.api.AbsApiThread

class ApiThreadFactory : com.bytedance.i18n.business.framework.legacy.service.location.ApiThreadFactory {
    override fun createApiThread(context: Context): AbsApiThread {
        return WebcastSettingThread(context)
    }

    override fun createApiThreadWithListener(context: Context, callback: ResultListener, isKeep: Boolean): AbsApiThread {
        return DefaultSettingsThread(context, callback, isKeep)
    }

    /**
     * The value and isEncrypt arguments reach SettingSyncThread exactly as given, and the factory
     * adds no checks of its own.
     */
    override fun createApiThreadWithHandler(context: Context, handler: Handler, value: String, isEncrypt: Boolean): AbsApiThread {
        return SettingSyncThread(context, handler, value, isEncrypt)
    }
}
