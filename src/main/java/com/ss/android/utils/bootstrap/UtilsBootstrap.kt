package com.ss.android.utils.bootstrap

import android.app.Application
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.app.LocaleRegistry

/** Hands the utilities that work on the app's context (its languages) the application at start. */
object UtilsBootstrap {
    @JvmStatic
    fun init(application: Application) {
        LocaleRegistry.getInstance().init(application)
        AppLocaleManager.init(application)
    }
}
