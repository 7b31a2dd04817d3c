/*
 * Creates a TopicModule whose tweets go into the timelines argument, which TopicTwitterView reads
 * back, with the third argument fixed at 4.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicTweet

open class EntityTopicModule(name: String, type: String, data: ArrayList<TopicTweet>) :
    TopicModule(name, type, 4, timelines = data) {
}
