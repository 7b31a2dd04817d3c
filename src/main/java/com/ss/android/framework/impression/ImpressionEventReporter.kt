package com.ss.android.framework.impression

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent

/**
 * The reporter that the start (AppInitTask) gives ImpressionManager3: every list's recorder records,
 * and the recorded impressions go out with the event log's batches (ImpressionManager3.observeEvents),
 * so nothing is kept here between batches.
 */
object ImpressionEventReporter : ImpressionStatisticsReporter {

    override fun isReported(event: Int, category: String?): Boolean = true

    override fun reportItems(events: List<StatisticEvent>?, andReset: Boolean, log: Boolean) {
    }

    override fun reportDuration(reported: Long, events: List<StatisticEvent>?, flag: Int) {
    }

    override fun reportShown(events: List<StatisticEvent>?) {
    }

    override fun reportExposed(trackEvent: List<StatisticEvent>?) {
    }
}
