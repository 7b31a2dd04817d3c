package com.ss.android.application.article.opinion.sug.report

import com.ss.android.application.app.topic.stats.TopicDetailEnterEvent
import com.ss.android.application.app.topic.stats.TopicDetailStayEvent
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * A topic (hashtag) page's enter and stay events, with the page's topic params from the helper.
 */
object SugReporter {
    @JvmStatic
    fun reportEnter(helper: EventParamHelper?) {
        StatisticSender.send(TopicDetailEnterEvent(helper))
    }

    /** stayTime in milliseconds. */
    @JvmStatic
    fun reportLeave(helper: EventParamHelper?, stayTime: Long) {
        val event = TopicDetailStayEvent(helper)
        event.setDuration(stayTime)
        StatisticSender.send(event)
    }
}
