/*
 * Reports under topic_from_twitter_click while reusing the parent's copying of eight keys from
 * params unchanged.
 */
package com.ss.android.application.app.topic.stats

import com.ss.android.framework.statistic.helper.EventParamHelper

class TopicFromTwitterClickEvent(params: EventParamHelper?) : TopicFromTwitterShowEvent(params) {
    override fun getTagName(): String {
        return "topic_from_twitter_click"
    }
}
