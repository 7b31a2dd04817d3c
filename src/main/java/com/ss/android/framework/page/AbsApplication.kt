/*
 * Sets up AppEnv with the process name and the base context when the base context is attached. In
 * onCreate it then notifies context-dependent services and the URI context initializer. It
 * registers activity lifecycle callbacks only in processes that AppEnv marks as neither primary
 * nor secondary.
 */
package com.ss.android.framework.page

import android.app.Application
import android.content.Context
import com.bytedance.i18n.business.framework.init.service.LifecycleCallbacksProvider
import com.bytedance.i18n.business.framework.legacy.service.uri.UriContextInitializer
import com.bytedance.i18n.business.framework.legacy.service.lifecycle.LifecycleListener
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.AppEnv

open class AbsApplication : Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so AppEnv is set up before the isPrimary and
        // isSecondary checks there; base!! throws if the context is null.
        AppEnv.setup(ActivityUtils.getProcessName(this), base!!)
    }

    override fun onCreate() {
        try {
            // Exceptions from super.onCreate are swallowed so that the service notifications below
            // still run.
            super.onCreate()
        } catch (e: Exception) {
        }
        // 通知所有初始化需要context的模块
        ServiceManager.getService(LifecycleListener::class.java).onContextReady(this)
        // 通知uri context同步
        ServiceManager.getService(UriContextInitializer::class.java).attach(this)
        if (!AppEnv.isPrimary && !AppEnv.isSecondary) {
            registerActivityLifecycleCallbacks(ServiceManager.getService(LifecycleCallbacksProvider::class.java).callbacks)
        }
    }


}
