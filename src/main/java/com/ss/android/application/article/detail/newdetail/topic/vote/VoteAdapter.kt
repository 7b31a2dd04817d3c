/*
 * Holds the vote rows for a RecyclerView. The view type of each row is the item's own type field,
 * and holder creation is delegated to TopicVoteHelper. Binding a row also records a one-time
 * impression statistic for comment-guide items. voteId and enterFrom are plain fields set by the
 * owning view and read by the action holder, which also edits the list from getItems directly.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.topic.stats.CommentGuideShowEvent
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticSender

class VoteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var voteId: Long? = null
    var enterFrom: String? = null

    private val mItems = ArrayList<TopicVoteItem>()
    private val mLoggedIds = mutableSetOf<Long>()

    /**
     * Returns the backing list itself, so a caller's changes show up only after setItems or a
     * notify call.
     */
    fun getItems(): ArrayList<TopicVoteItem> {
        return mItems
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as TopicVoteViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(viewGroup: ViewGroup, type: Int): TopicVoteViewHolder {
        return TopicVoteHelper.createHolder(viewGroup, type, this)
    }

    /**
     * An out-of-range position is reported to ThrowableReporter and gets type -1 instead of
     * throwing.
     */
    override fun getItemViewType(position: Int): Int {
        val count = itemCount
        if (position in 0 until count) {
            return mItems[position].type
        } else {
            ThrowableReporter.reportSafely(Throwable("Take it Easy!"))
            return -1
        }
    }

    fun bindItem(holderAbs: TopicVoteViewHolder, position: Int) {
        // Only the upper bound is checked. Positions from RecyclerView are not negative.
        if (itemCount > position) {
            holderAbs.bind(mItems[position], position)
            trackImpression(mItems[position])
        }
    }

    override fun getItemCount() = mItems.size

    fun getItem(position: Int): TopicVoteItem? =
            if (itemCount > position) mItems[position] else null

    /**
     * Clears before copying, so data must not be the list returned by getItems, or the result
     * would be empty.
     */
    fun setItems(data: List<TopicVoteItem>) {
        mItems.clear()
        mItems.addAll(data)
        notifyDataSetChanged()
    }

    private fun trackImpression(item: TopicVoteItem) {
        // Only impressionType 1 is logged, and at most once per voteId while this adapter lives,
        // because setItems does not reset the set.
        if (item.impressionType == 1 && !mLoggedIds.contains(item.voteId)) {
            mLoggedIds.add(item.voteId)
            StatisticSender.send(CommentGuideShowEvent())
        }
    }
}
