/*
 * Builds a topic id string and a topic class from an article's span ids and topic-list ids, both
 * of which default to "0".
 */
@file:JvmName("TopicParamsKt")

package com.ss.android.framework.statistic.helper

import com.ss.android.application.article.article.Article
import com.ss.android.buzz.event.ArticleStatsHelper

fun Article.getTopicIdAndClass(isFixTopic: Boolean): Pair<String, Int> {
        var topicId: String? = mRichSpan?.run { ArticleStatsHelper.joinLinkSpanIds(this) } ?: "0"
        var topicClass = 3
        val hasCustomTopic = topicId != "0"
        val idFromTopicList = mTopicList?.let { ArticleStatsHelper.joinTopicIds(it) } ?: "0"
        // Fixed mode keeps class 3 and uses the list ids, then the span ids if there are any: list
        // "5" and spans "7" give "5,7".
        if (isFixTopic) {
            topicId = if (hasCustomTopic) idFromTopicList + "," + topicId else idFromTopicList
        } else {
            // Span ids give class 1; otherwise hasTopics() gives the list ids with class 3;
            // otherwise the class is -1 and the id stays "0".
            when {
                hasCustomTopic -> {
                    topicClass = 1
                }
                hasTopics() -> {
                    topicId = idFromTopicList
                }
                else -> {
                    topicClass = -1
                }
            }
        }
        return Pair(topicId?:"", topicClass)
    }
