/*
 * Creates a TopicModule that holds FeedItem data, forwarding name and type and fixing the third
 * argument at 0.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.FeedItem

open class ArticleTopicModule(name: String, type: String, data: ArrayList<FeedItem>) : TopicModule(name, type, 0, data) {

}
