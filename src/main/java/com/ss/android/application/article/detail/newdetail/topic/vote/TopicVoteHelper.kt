package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.detail.newdetail.topic.TopicRequests
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.application.article.detail.newdetail.topic.event.VoteCommentGuideEvent
import com.ss.android.article.mynews.br.R
import org.greenrobot.eventbus.EventBus

/**
 * Builds the rows of a topic's votes and sends the user's vote. Row types: options before the vote
 * 2 (first), 3 (middle), 4 (last), the same options with their results 6, 7, 8, the vote button 5
 * and the comment prompt 10.
 */
object TopicVoteHelper {

    /** Each vote's option rows, then its vote button until it is voted, then its comment prompt. */
    fun convertEntityToItems(votes: List<TopicVoteEntity>?): List<TopicVoteItem> {
        val items = ArrayList<TopicVoteItem>()
        votes?.forEach { vote ->
            val last = vote.options.size - 1
            vote.options.forEachIndexed { index, option ->
                val type = when (index) {
                    0 -> 2
                    last -> 4
                    else -> 3
                }
                items.add(TopicVoteItem(if (vote.isVoted) type + 4 else type, vote.voteId, vote.isVoted, option,
                    maxSelection = maxOf(1, vote.maxSelection)))
            }
            if (!vote.isVoted && vote.options.isNotEmpty()) {
                items.add(TopicVoteItem(5, vote.voteId))
            }
            if (vote.commentGuideType != 0) {
                items.add(TopicVoteItem(10, vote.voteId, vote.isVoted, null, vote.commentGuideText,
                    vote.commentGuideTextVoted, impressionType = 1))
            }
        }
        return items
    }

    fun createHolder(parent: ViewGroup, type: Int, adapter: VoteAdapter): TopicVoteViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (type) {
            5 -> VoteActionViewHolder(inflater.inflate(R.layout.topic_vote_action_item, parent, false), adapter)
            10 -> VoteCommentGuideViewHolder(inflater.inflate(R.layout.topic_vote_comment_guide_item, parent, false))
            6, 7, 8 -> VoteResultViewHolder(inflater.inflate(R.layout.topic_vote_result_item, parent, false))
            else -> VoteOptionViewHolder(inflater.inflate(R.layout.topic_vote_option_item, parent, false), adapter)
        }
    }

    /** Sends the options picked among [options] for the vote [voteId]; nothing is sent without one. */
    fun vote(voteId: Long, options: List<TopicVoteItem>, callback: TopicRequests.VoteCallback) {
        val picked = options.filter { it.voteId == voteId && it.isChecked }.mapNotNull { it.selectedOption?.getOptionId() }
        if (picked.isEmpty()) {
            return
        }
        TopicRequests.voteTopic(voteId, 1, picked, callback)
    }

    /** The topic page opens its comment box. */
    fun openCommentList() {
        EventBus.getDefault().post(VoteCommentGuideEvent())
    }
}
