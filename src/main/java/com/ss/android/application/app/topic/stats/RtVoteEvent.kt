/*
 * Statistics event rt_vote carrying vote_result, topic_id and impr_id, each filled by its own
 * setter.
 */
package com.ss.android.application.app.topic.stats

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

open class RtVoteEvent : StatisticEvent2() {
    @SerializedName("vote_result")
    private var mVoteSuccess: String? = null
    /**
     * topic_id and impr_id are non-null and start at "0", so they hold "0" when no setter is
     * called, while vote_result stays null.
     */
    @SerializedName("topic_id")
    private var mTopicId: String = "0"
    @SerializedName("impr_id")
    private var mForumImprId: String = "0"

    fun setVoteSuccess(voteSuccess: String?) {
        this.mVoteSuccess = voteSuccess
    }

    fun setTopicId(topicId: String) {
        this.mTopicId = topicId
    }

    fun setForumImprId(forumImprId: String) {
        this.mForumImprId = forumImprId
    }

    override fun getTagName(): String = "rt_vote"
}
