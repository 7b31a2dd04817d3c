/*
 * Sends football analytics events through StatisticSender, each method wrapping its arguments in
 * the matching FootballEvents class and sending it at once. No state is kept between calls.
 */
package com.ss.android.application.app.football.event

import com.ss.android.framework.statistic.model.StatisticSender

object FootballEventReporter {
    /**
     * source is non-null here even though the event field accepts null.
     */
    fun reportTopicIconClick(topicId: String?, topicName: String?, source: String) {
        StatisticSender.send(FootballEvents.IconClickEvent(topicId, topicName, source))
    }

    /**
     * topicOrder is always supplied here, so the event's default of 0 is never used by this call.
     */
    fun reportEntityRecommendShow(categoryName: String?,
                                  topicEntityType: String?,
                                  topicId: String?,
                                  topicName: String?,
                                  topicOrder: Int) {
        StatisticSender.send(FootballEvents.EntityRecommendShowEvent(categoryName,
                topicEntityType,
                topicId,
                topicName,
                topicOrder))
    }

    fun reportTimetableEnter(source: String?) {
        StatisticSender.send(FootballEvents.TimetableEnterEvent(source))
    }
}
