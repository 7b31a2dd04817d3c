package com.bytedance.i18n.business.framework.init.service

import android.app.Application

/**
 * Offers two entry points, init with an Application and a bare postInit (the main page's start). The stub
 * ignores both.
 */
interface ApplicationInitializer {
    fun init(application: Application)

    fun postInit()

    /** The main page's name for [postInit]. */
    fun start() = postInit()

    /**
     * Stub implementation - no-op
     */
    class ApplicationInitializerStub : ApplicationInitializer {
        override fun init(application: Application) {
            // No-op
        }

        override fun postInit() {
            // No-op
        }
    }
}
