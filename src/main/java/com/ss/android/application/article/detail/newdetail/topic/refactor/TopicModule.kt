/*
 * Data for one row of the topic module list. viewType picks the view and holder the adapter builds
 * for the row. The list and header fields default to null and are filled as each kind of module
 * needs.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicTweet
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity

abstract class TopicModule(
        val name: String,
        private val type: String,
        val viewType: Int,
        val articles: ArrayList<FeedItem>? = null,
        val votes: ArrayList<TopicVoteEntity>? = null,
        val timelines: ArrayList<TopicTweet>? = null,
        val headerInfo: TopicGroupEntity? = null
)
