package com.bytedance.i18n.business.framework.init.service

import android.app.Application

/**
 * Offers two entry points, initialize with an Application and a bare init. The stub ignores both.
 */
interface ApplicationInitializer {
    fun initialize(application: Application)

    fun init()

    /**
     * Stub implementation - no-op
     */
    class ApplicationInitializerStub : ApplicationInitializer {
        override fun initialize(application: Application) {
            // No-op
        }

        override fun init() {
            // No-op
        }
    }
}
