package com.bytedance.i18n.business.framework.init.service

import android.app.Application

/**
 * No-op implementation of ApplicationLifecycleListener.
 */
class ApplicationLifecycleAdapter : ApplicationLifecycleListener {
    override fun onAppCreate(application: Application) {
        // no-op
    }

    override fun onAppStart(application: Application) {
        // no-op
    }

    override fun onAppStop(application: Application) {
        // no-op
    }

    override fun onForeground() {
        // no-op
    }

    override fun onBackground() {
        // no-op
    }
}
