package com.ss.android.application.article.opinion.sug.report

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.opinion.event.PublishClickEvent
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * Reports the start of a repost with comment (the editor opens): a publish_click clicked by
 * "repost", carrying the page's params from the helper.
 */
object OpinionSugReporter {
    @JvmStatic
    fun report(helper: EventParamHelper) {
        val event = PublishClickEvent()
        event.setClickBy("repost")
        event.combineMapV3(helper.getParams())
        StatisticSender.sendOpinionSdkEvent(BaseApplication.getInst(), event)
    }
}
