package com.ss.android.framework.statistic

import android.app.Activity
import com.bytedance.i18n.business.framework.legacy.service.statistic.AppStatisticService
import com.bytedance.i18n.business.framework.legacy.service.statistic.PageStatisticService
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService
import com.bytedance.i18n.servicecache.ServiceManager

/**
 * Page views of the app's activities: a resumed page is shown to the app log and a paused one
 * leaves it (the log counts the time in between); a stopped page has the log send what it holds.
 * Without a statistics service registered, nothing is recorded.
 */
object PageStatisticServiceImpl : PageStatisticService {
    override fun onPageResume(activity: Activity) {
        ServiceManager.getServiceOrNull(StatisticService::class.java)?.startAppLog(activity)
    }

    override fun onPagePause(activity: Activity) {
        ServiceManager.getServiceOrNull(StatisticService::class.java)?.stopAppLog(activity)
    }

    override fun onPageStop(activity: Activity) {
        ServiceManager.getServiceOrNull(AppStatisticService::class.java)?.flush(activity)
    }
}
