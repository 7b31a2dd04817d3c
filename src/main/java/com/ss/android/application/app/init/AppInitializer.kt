/*
 * Connects the framework hook to the app's service bootstrap. Readiness follows the bootstrap's
 * settings check, initialize() flushes the settings, and both the context variant and the
 * companion init run the bootstrap's setup.
 */
package com.ss.android.application.app.init

import android.app.Application
import android.content.Context
import com.bytedance.i18n.business.framework.hook.FrameworkHook

class AppInitializer : FrameworkHook {

    override fun isReady() = AppServiceBootstrap.isSettingEnabled()

    override fun initialize() {
        AppServiceBootstrap.flushSettings()
    }

    /**
     * This makes the same bootstrap call as the companion init, but it accepts any Context rather
     * than only the Application.
     */
    override fun initializeWithContext(context: Context) {
        AppServiceBootstrap.initialize(context)
    }

    companion object {
        /** The start's entry (AppInitTask.onInit): sets the hook up on the application's context. */
        @JvmStatic
        fun init(application: Application) = AppServiceBootstrap.initialize(application)
    }
}
