package com.bytedance.i18n.business.framework.init.service

import android.content.Context

class AppContextInitializerImpl : AppContextInitializer {
    /**
     * The context is ignored, so repeated calls have no effect.
     */
    override fun initialize(appContext: Context) {
        // No-op
    }
}
