package com.ss.android.application.app.core.util.slardar.info

import android.app.Application
import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.statistic.MonitorInitService
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitorHelper

/**
 * Starts the app monitor as the app framework comes up (AppFrameworkInitTask), before the later tasks that report
 * to it.
 */
object SlardarInitializer : MonitorInitService {
    @JvmStatic
    fun init(app: Application) {
        SlardarMonitorHelper.init(app)
    }

    /** As MonitorInitService: once the app log has its config. */
    override fun init(context: Context) {
        SlardarMonitorHelper.init(context)
    }
}
