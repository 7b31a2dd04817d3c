package com.ss.android.application.app.topic

import android.content.Context
import com.ss.android.application.article.article.FeedItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.ResultHost

/**
 * Opens the topic page of a feed item (its first topic), for the article detail page: the topic
 * launcher of [TopicManager].
 */
object TopicRouter {
    @JvmStatic
    fun getInstance(): TopicRouter = this

    fun openTopic(launcher: ResultHost, context: Context, item: FeedItem, helper: EventParamHelper) =
        TopicManager.getTopicLauncher().openTopicDetailFromArticle(launcher, context, item, helper)
}
