/*
 * The row that submits a vote. A tap sends the bound item's vote id through TopicVoteHelper
 * together with the adapter's whole item list, and shows a spinner while the request runs. On
 * success, the matching rows of the shared list are updated in place with the returned counts and
 * switched to result view types, the rows of types 5 and 9 for that vote are dropped, and the
 * adapter is refilled. Success and failure both send a vote statistics event.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ss.android.application.app.topic.stats.RtVoteEvent
import com.ss.android.application.article.detail.newdetail.topic.TopicRequests.VoteCallback
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils

class VoteActionViewHolder(itemView: View, private val mAdapter: VoteAdapter) :
        TopicVoteViewHolder(itemView), View.OnClickListener {
    private var mItem: TopicVoteItem? = null
    private val mVoteButton: TextView = itemView.findViewById(R.id.topic_vote_action_item_vote_btn)
    private val mLoadingView: CircularProgressView = itemView.findViewById(R.id.topic_vote_action_item_loading_progress)

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(item: TopicVoteItem?, position: Int) {
        if (item != null) {
            mItem = item
            applyBackground(item.type)
        }
    }

    /**
     * Taps do nothing until bind has received a non-null item.
     */
    override fun onClick(v: View?) {
        mItem?.let { vote(it.voteId) }
    }

    private fun vote(voteId: Long) {
        // When offline, only a toast is shown and no request or statistics event is sent.
        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
            return
        }

        // getItems returns the adapter's own backing list, so the changes made below alter the
        // adapter's items directly.
        val options = mAdapter.getItems()
        TopicVoteHelper.vote(voteId, options, object : VoteCallback {
            override fun onStart() {
                updateLoadingState(true)
            }

            override fun onFailure(error: String) {
                updateLoadingState(false)
                ToastUtils.show(getContext().getString(R.string.network_error), Toast.LENGTH_SHORT)
                // A null adapter voteId is reported as 0.
                reportVote(false, mAdapter.voteId ?: 0)
            }

            override fun onSuccess(result: TopicVoteEntity) {
                updateLoadingState(false)
                reportVote(true, mAdapter.voteId ?: 0)
                // Only rows of the voted id with the question types 2, 3, 4 or 10 are updated.
                options.asSequence().filter {
                    it.voteId == voteId && (it.type == 2 ||
                            it.type == 4 ||
                            it.type == 3 ||
                            it.type == 10)
                }.forEach {item ->
                    item.isVoted = true
                    // Takes the last returned option whose id equals the row's selected option id.
                    // With no match the row is still marked voted, but its counts and type stay as
                    // they were.
                    val matched = result.options
                            .findLast { item.selectedOption?.getOptionId() == it.getOptionId() }
                    if (matched != null) {
                        item.selectedOption?.setVoteCount(matched.getVoteCount())
                        item.selectedOption?.setVoterPercentage(matched.getVoterPercentage())
                        item.selectedOption?.setVoterPercentText(matched.getVoterPercentText())
                        item.selectedOption?.setOptionText(matched.getOptionText())
                        item.selectedOption?.setVoteCount(matched.getVoteCount())
                        // Switch the voted item to its result view type
                        item.type = when (item.type) {
                            2 -> 6
                            3 -> 7
                            4 -> 8
                            10 -> 10
                            else -> item.type
                        }
                    }
                }

                // Example: rows of this vote with types [2, 5, 10] and a match become [6, 10]
                // after the type-5 row is removed. If nothing is left, the adapter is not
                // refreshed, although the in-place changes above are already made.
                options.filterNot {
                    (it.voteId == voteId && it.type == 5) ||
                            (it.voteId == voteId && it.type == 9)
                }.let {
                    if (!it.isEmpty()) mAdapter.setItems(it)
                }
            }
        })
    }

    /**
     * While loading, the label is cleared, the spinner shows and the button and row are disabled; this is
     * undone on success or failure.
     */
    private fun updateLoadingState(show: Boolean) {
        if (show) {
            mVoteButton.text = ""
            ViewUtils.updateVisibility(mLoadingView, View.VISIBLE)
        } else {
            mVoteButton.text = getContext().getText(R.string.topic_vote_action)
            ViewUtils.updateVisibility(mLoadingView, View.GONE)
        }
        mVoteButton.isEnabled = !show
        itemView.isEnabled = !show
    }

    /**
     * The parameter receives the adapter's voteId, which TopicVoteView fills with the topic id. A
     * null enterFrom is reported as "0".
     */
    private fun reportVote(success: Boolean, mTopicId: Long) {
        StatisticSender.send(RtVoteEvent().also { event ->
            event.setTopicId(mTopicId.toString())
            event.setForumImprId(mAdapter.enterFrom ?: "0")
            event.setVoteSuccess(if (success) "success" else "fail")
        })
    }

    /**
     * Uses the same drawable whatever the argument.
     */
    override fun getBackgroundResource(position: Int): Int {
        return R.drawable.bg_topic_vote_last_item
    }

    private fun getContext() = itemView.context
}
