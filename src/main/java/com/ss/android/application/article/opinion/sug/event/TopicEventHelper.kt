package com.ss.android.application.article.opinion.sug.event

import com.ss.android.framework.statistic.helper.EventParamHelper

/** The topic-click logger under the name the opinion cards import; see the helper package's. */
object TopicEventHelper {
    @JvmStatic
    fun logTopicClick(helper: EventParamHelper?) =
        com.ss.android.application.article.opinion.sug.helper.TopicEventHelper.logTopicClick(helper)
}
