package com.bytedance.i18n.business.framework.legacy.service.region

import com.bytedance.framwork.core.monitor.MonitorReporter
import org.json.JSONObject

/**
 * Sends the app log's language and region to the monitor as "app_log_region": status 0 with the
 * values, status 1 when one of them was empty.
 */
class AppLogRegionMonitor : RegionMonitorService {

    override fun report(source: String?, language: String?, region: String?) {
        val category = JSONObject().put("source", source).put("language", language).put("region", region)
        MonitorReporter.report("app_log_region", 0, category, null)
    }

    override fun reportEmpty(source: String?) {
        MonitorReporter.report("app_log_region", 1, JSONObject().put("source", source), null)
    }
}
