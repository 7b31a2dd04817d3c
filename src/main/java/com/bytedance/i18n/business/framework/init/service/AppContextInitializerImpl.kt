/*
 * Implements AppContextInitializer with an init that ignores its context.
 */
package com.bytedance.i18n.business.framework.init.service

import android.content.Context

class AppContextInitializerImpl : AppContextInitializer {
    override fun init(appContext: Context) {
        // No-op
    }
}
