package com.bytedance.i18n.business.framework.init.service

import android.app.Application

/**
 * The Application's create steps, in BaseApplication's order: onApplicationCreate, initServices,
 * initAfterMainProcess, then onMonitorApplicationInit. onBootFinished takes no Application.
 */
interface ApplicationLifecycleListener {
    fun onBootFinished()

    fun onApplicationCreate(app: Application)

    fun onMonitorApplicationInit()

    fun initServices(app: Application)

    fun initAfterMainProcess(app: Application)
}
