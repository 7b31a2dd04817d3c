/*
 * Module holding feed items under view type 3, which the adapter shows with a TopicTimelineView.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.FeedItem

open class TopicTimelineModule(name: String,
                        type: String,
                        data: ArrayList<FeedItem>)
    : TopicModule(name, type, 3, data)
