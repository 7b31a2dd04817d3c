package com.ss.android.framework.statistic

import com.bytedance.i18n.business.framework.legacy.service.statistic.EventMonitor
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 * Shows the events that the app log sends in the debug log, while debug logging is on.
 */
class EventMonitorImpl : EventMonitor {
    override fun isEnabled(): Boolean = Logger.debug()

    override fun onEvent(event: JSONObject) {
        Logger.debug("EventMonitor", event.toString())
    }
}
