/*
 * Binds the result row of one option of a cast vote: its text, its percentage text and its weight.
 * The row's type (6, 7 or 8) is passed to applyBackground in order to pick its shape.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.mynews.br.R

/**
 * An option of a cast vote with its share of the votes; the options the user voted for are bold.
 */
class VoteResultViewHolder(itemView: View) : TopicVoteViewHolder(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.topic_vote_result_text)
    private val percentView: TextView = itemView.findViewById(R.id.topic_vote_result_percent)

    override fun bind(item: TopicVoteItem?, position: Int) {
        // A row without an option returns early and leaves its views as they were.
        val option = item?.selectedOption ?: return
        textView.text = option.getOptionText()
        percentView.text = option.getVoterPercentText()
        // The text is bold when the option reports itself selected or this row was checked before
        // voting.
        val style = if (option.isSelected() || item.isChecked) Typeface.BOLD else Typeface.NORMAL
        textView.setTypeface(null, style)
        applyBackground(item.type)
    }

    /**
     * Type 6 (first option) gets the first-item shape, 8 (last option) the last-item shape, and 7
     * or any other type the middle one.
     */
    override fun getBackgroundResource(position: Int): Int = when (position) {
        6 -> R.drawable.bg_topic_vote_first_item
        8 -> R.drawable.bg_topic_vote_last_item
        else -> R.drawable.bg_topic_vote_middle_item
    }
}
