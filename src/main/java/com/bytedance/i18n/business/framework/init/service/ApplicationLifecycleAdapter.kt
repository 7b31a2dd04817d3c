/*
 * Implements each of the five ApplicationLifecycleListener callbacks with an empty body. The class
 * is not open, so it cannot be subclassed to fill in single steps.
 */
package com.bytedance.i18n.business.framework.init.service

import android.app.Application

/**
 * No-op implementation of ApplicationLifecycleListener.
 */
class ApplicationLifecycleAdapter : ApplicationLifecycleListener {
    override fun onApplicationCreate(app: Application) {
        // no-op
    }

    override fun initServices(app: Application) {
        // no-op
    }

    override fun initAfterMainProcess(app: Application) {
        // no-op
    }

    override fun onMonitorApplicationInit() {
        // no-op
    }

    override fun onBootFinished() {
        // no-op
    }
}
