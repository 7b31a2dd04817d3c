/*
 * Module holding feed items under view type 1, which the adapter shows with TopicRecentView.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.FeedItem

open class TopicRecentModule(name: String,
                        type: String,
                        data: ArrayList<FeedItem>)
    : TopicModule(name, type, 1, data)
