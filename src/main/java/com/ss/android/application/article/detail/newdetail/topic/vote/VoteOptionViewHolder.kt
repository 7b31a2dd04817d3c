package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.mynews.br.R

/**
 * An option of a vote not cast yet; a tap picks it (or drops the pick). Where only one option may
 * be picked, picking one drops the others; beyond the vote's limit a tap picks nothing.
 */
class VoteOptionViewHolder(itemView: View, private val adapter: VoteAdapter) : TopicVoteViewHolder(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.topic_vote_option_text)
    private val checkView: View = itemView.findViewById(R.id.topic_vote_option_check)

    override fun bind(item: TopicVoteItem?, position: Int) {
        item ?: return
        textView.text = item.selectedOption?.getOptionText()
        checkView.isSelected = item.isChecked
        applyBackground(item.type)
        itemView.setOnClickListener { toggle(item) }
    }

    private fun toggle(item: TopicVoteItem) {
        val sameVote = adapter.getItems().filter { it.voteId == item.voteId && it.selectedOption != null }
        if (!item.isChecked) {
            if (item.maxSelection <= 1) {
                sameVote.forEach { it.isChecked = false }
            } else if (sameVote.count { it.isChecked } >= item.maxSelection) {
                return
            }
        }
        item.isChecked = !item.isChecked
        adapter.notifyDataSetChanged()
    }

    override fun getBackgroundResource(position: Int): Int = when (position) {
        2 -> R.drawable.bg_topic_vote_first_item
        else -> R.drawable.bg_topic_vote_middle_item
    }
}
