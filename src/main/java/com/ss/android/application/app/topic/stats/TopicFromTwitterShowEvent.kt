/*
 * Statistics event topic_from_twitter_show with no fields of its own; all its data comes from
 * eight keys merged from an optional EventParamHelper at construction. Being open, it lets
 * TopicFromTwitterClickEvent send the same keys under another tag.
 */
package com.ss.android.application.app.topic.stats

import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticEvent2

open class TopicFromTwitterShowEvent(params: EventParamHelper?) : StatisticEvent2() {
    init {
        if (params != null) {
            combineMapV3(buildParams(params))
        }
    }

    /**
     * Copies view_tab, enter_from, category_name, impr_id, topic_id, topic_click_by, position and
     * group_id; the null return is never reached from init, which checks params first.
     */
    private fun buildParams(params: EventParamHelper?): Map<String, Any>? {
        if (params == null) return null
        val ret = mutableMapOf<String, Any>()
        EventUtils.putParam(params, ret, "view_tab")
        EventUtils.putParam(params, ret, "enter_from")
        EventUtils.putParam(params, ret, "category_name")
        EventUtils.putParam(params, ret, "impr_id")
        EventUtils.putParam(params, ret, "topic_id")
        EventUtils.putParam(params, ret, "topic_click_by")
        EventUtils.putParam(params, ret, "position")
        EventUtils.putParam(params, ret, "group_id")
        return ret
    }

    override fun getTagName(): String {
        return "topic_from_twitter_show"
    }
}
