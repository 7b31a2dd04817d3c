/*
 * Declares three lifecycle calls: initialize with an Application, a query for whether
 * initialization happened, and start.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import android.app.Application

interface NetClientLifecycle {
    fun initialize(application: Application)

    fun isInitialized(): Boolean

    fun start()
}
