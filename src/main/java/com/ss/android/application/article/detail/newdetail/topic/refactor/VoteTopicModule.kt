/*
 * Creates a TopicModule that passes its vote entities as the votes argument, with the third
 * argument fixed at 2.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity

open class VoteTopicModule(name: String, type: String, data: ArrayList<TopicVoteEntity>) :
        TopicModule(name, type, 2, votes = data) {

}
