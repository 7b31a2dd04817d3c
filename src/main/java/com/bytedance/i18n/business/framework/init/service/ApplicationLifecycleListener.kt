package com.bytedance.i18n.business.framework.init.service

import android.app.Application

/**
 * onForeground and onBackground take no Application, unlike the create, start and stop callbacks.
 */
interface ApplicationLifecycleListener {
    fun onForeground()

    fun onAppCreate(application: Application)

    fun onBackground()

    fun onAppStart(application: Application)

    fun onAppStop(application: Application)
}
