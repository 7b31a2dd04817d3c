/*
 * Same fields and param copying as TopicFollowEvent, reported under the tag topic_unfollow.
 */
package com.ss.android.application.app.topic.stats

import com.ss.android.framework.statistic.helper.EventParamHelper

class TopicUnfollowEvent(params: EventParamHelper?) : TopicFollowEvent(params) {

    override fun getTagName(): String {
        return "topic_unfollow"
    }
}
