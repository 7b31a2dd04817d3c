package com.ss.android.application.article.opinion.sug.helper

import com.ss.android.application.app.topic.stats.TopicClickEvent
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * Logs a tap on a topic (hashtag): the caller puts topic_id, topic_click_by, topic_class (and
 * topic_name) into the helper, which also carries the page's view_tab, enter_from, category_name,
 * impr_id and cell_type.
 */
object TopicEventHelper {

    @JvmStatic
    fun logTopicClick(helper: EventParamHelper?) {
        helper ?: return
        val event = TopicClickEvent()
        event.setViewTab(helper.getString("view_tab"))
        event.setEnterFrom(helper.getString("enter_from"))
        event.setCategoryName(helper.getString("category_name"))
        event.setImprId(helper.getString("impr_id"))
        event.setTopicId(helper.getString("topic_id"))
        event.setTopicClickBy(helper.getString("topic_click_by"))
        event.setTopicClass(helper.getInt("topic_class", 0))
        event.setCellType(helper.getString("cell_type"))
        StatisticSender.send(event)
    }
}
