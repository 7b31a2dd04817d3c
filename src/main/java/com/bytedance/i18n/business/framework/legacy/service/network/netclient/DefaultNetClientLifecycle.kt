/*
 * No-op NetClientLifecycle: initialize and start do nothing, and isInitialized returns false
 * whatever was called before.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import android.app.Application

class DefaultNetClientLifecycle : NetClientLifecycle {
    override fun initialize(application: Application) {
        return
    }

    override fun isInitialized(): Boolean {
        return false
    }

    override fun start() {
        return
    }
}
