/*
 * Statistics event topic_follow that inherits TopicImpressionEvent's fields and its copying of
 * impr_id, topic_id and topic_class from params, and adds position, source and topic_name through
 * setters. It stays open so TopicUnfollowEvent can reuse all of this and change only the tag.
 */
package com.ss.android.application.app.topic.stats

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.helper.EventParamHelper

open class TopicFollowEvent(params: EventParamHelper?) : TopicImpressionEvent(params) {
    @SerializedName("position")
    private var position: String? = null
    @SerializedName("source")
    private var source: String? = null
    @SerializedName("topic_name")
    private var topicName: String? = null

    fun setPosition(position: String?) {
        this.position = position
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setTopicName(topicName: String?) {
        this.topicName = topicName
    }

    override fun getTagName(): String {
        return "topic_follow"
    }

    companion object
}
