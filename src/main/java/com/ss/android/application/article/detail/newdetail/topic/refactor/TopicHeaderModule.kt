/*
 * Topic module carrying header data, fixed to view type 5, which the adapter shows with a
 * TopicHeaderView.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity

open class TopicHeaderModule(name: String, type: String, data: TopicGroupEntity)
    : TopicModule(name, type, 5, headerInfo = data)
