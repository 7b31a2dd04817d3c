/*
 * Declares the two ways to open the topic detail screen: from a feed item through a ResultHost, or
 * from a topic id through an activity. NoOpTopicLauncher implements both as empty methods, so
 * calls on it open nothing.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.article.FeedItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.ResultHost

interface TopicLauncher {
    fun openTopicDetailFromArticle(launcher: ResultHost, context: Context, ref: FeedItem, eventParamHelper: EventParamHelper)

    fun openTopicDetail(activity: Activity, topicId: Long, eventParamHelper: EventParamHelper)

    class NoOpTopicLauncher : TopicLauncher {
        override fun openTopicDetailFromArticle(launcher: ResultHost, context: Context, ref: FeedItem, eventParamHelper: EventParamHelper) {
        }
        override fun openTopicDetail(activity: Activity, topicId: Long, eventParamHelper: EventParamHelper) {
        }
    }

}
