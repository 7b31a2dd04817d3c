package com.ss.android.application.article.opinion.follow

import com.ss.android.framework.statistic.helper.EventParamHelper

interface TopicReporter {
    /**
     * The default body sends nothing, so DefaultTopicReporter reports nothing; FollowReporter
     * overrides this.
     */
    fun report(follow: Boolean, position: String, source: String, extraParams: EventParamHelper?) {
    }

    /**
     * Reporter that keeps the default behaviour of reporting nothing.
     */
    class DefaultTopicReporter : TopicReporter
}
