package com.ss.android.application.app.topic

import android.app.Activity
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Opens a topic's page by its id, for the topbuzz service: the topic launcher of [TopicManager].
 */
class TopicLauncher private constructor() {

    fun launch(activity: Activity, topicId: Long, helper: EventParamHelper) =
        TopicManager.getTopicLauncher().openTopicDetail(activity, topicId, helper)

    companion object {
        private val INSTANCE = TopicLauncher()

        @JvmStatic
        fun getInstance(): TopicLauncher = INSTANCE
    }
}
