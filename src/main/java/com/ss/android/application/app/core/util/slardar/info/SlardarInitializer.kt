package com.ss.android.application.app.core.util.slardar.info

import android.app.Application
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitorHelper

/**
 * Starts the app monitor as the app framework comes up (AppFrameworkInitTask), before the later tasks that report
 * to it.
 */
object SlardarInitializer {
    @JvmStatic
    fun init(app: Application) {
        SlardarMonitorHelper.init(app)
    }
}
