package com.ss.android.buzz.impression

import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent

/**
 * The impression group that pages hold (ImpressionService.getImpressionGroup), under the names
 * that pages call.
 */
abstract class ImpressionHelper(type: Int) : ImpressionManager<StatisticEvent>(type) {
    fun resumeImpression() = resume()

    fun pauseImpression() = pause()

    /** The impressions recorded so far, packed into events; they are handed over. */
    fun getImpressions(): List<StatisticEvent> = packImpressions()

    fun getImpressionData(): List<StatisticEvent> = packImpressions()
}
