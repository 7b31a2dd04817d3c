package com.ss.android.application.app.core.launch

import com.bytedance.i18n.business.framework.init.service.InitStateController
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender

object ViewStatsReporter {

    /**
     * Reports the load status of a Cold Launch view.
     *
     * @param viewName  Name or identifier of the view being loaded.
     * @param hitCache  Whether the view load hit the cache.
     * @param index     Additional index for tracking.
     */
    fun reportView(
        viewName: String,
        hitCache: Boolean,
        index: Int
    ) {
        // `!!` throws if no InitStateController is registered, instead of skipping the report.
        val initStateController =
            ServiceManager.getServiceOrNull(InitStateController::class.java)!!
        // No event is built or sent when launch reporting is to be skipped.
        if (initStateController.shouldSkipLaunchReport()) return

        val event = EventUtils.ColdLaunchViewLoadStatusEvent()
        event.name = viewName
        event.index = index
        // The cache hit is sent as the string "1" or "0".
        event.hitCache = if (hitCache) "1" else "0"

        StatisticSender.send(event)
    }

    /**
     * Reports the end event of an asynchronous Cold Launch preload process.
     *
     * @param name Name of the preload task or event.
     */
    fun reportEvent(name: String) {

        val initStateController =
            ServiceManager.getServiceOrNull(InitStateController::class.java)!!
        // Same skip rule as reportView.
        if (initStateController.shouldSkipLaunchReport()) return

        val event = EventUtils.ColdLaunchAsyncPreloadEndEvent()
        event.name = name

        StatisticSender.send(event)
    }
}
