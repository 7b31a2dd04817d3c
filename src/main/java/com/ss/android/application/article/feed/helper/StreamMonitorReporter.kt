/*
 * Sends a single diagnostic event describing the first feed request that reached the API while app
 * initialization was still incomplete, then clears a stored flag so the event is not sent again.
 */
package com.ss.android.application.article.feed.helper

import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.settings.AppLocalSettings
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender

object StreamMonitorReporter {

    @JvmStatic
    fun reportStreamMonitor(success: Boolean, query: ArticleQuery) {
        // All three must hold: the stored flag is still true (value!! throws if it is null), the
        // query actually called the API, and InitStatus reports not initialized.
        if (AppLocalSettings.getInstance().firstSendStreamMonitorRequest
                        .value!! && query.didRequestApi && !ServiceManager.getService(InitStatus::class.java).isInitialized) {
            AppLocalSettings.getInstance().firstSendStreamMonitorRequest.value = false
            val event = EventUtils.RdFirstStreamRequestLogEvent()
            event.mResult = (if (success) "Success" else "Failure")
            event.mFailureCause = (query.errorStatus.toString() + "")
            event.mTimeCost = (query.timeCost)
            event.mErrorMessage = (query.errorMessage)
            event.mErrorException = (query.source)
            event.mExtra = (query.bottomTabName)
            StatisticSender.sendEvent(event)
        }
    }
}
