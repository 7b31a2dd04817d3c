package com.bytedance.i18n.business.framework.legacy.service.lifecycle

import android.content.Context

/**
 * Tells the app log that the app came back, when a background job wakes it.
 */
interface AppLifecycleService {
    fun onResume(context: Context)
}
