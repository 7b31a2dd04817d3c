/*
 * Base for the vote list row holders: each subclass supplies a background drawable and a bind, and
 * applyBackground applies that drawable to the row.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem

abstract class TopicVoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @DrawableRes
    abstract fun getBackgroundResource(position: Int): Int

    /**
     * A result of -1 leaves the current background unchanged. The argument is passed straight to
     * the subclass, which may ignore it.
     */
    fun applyBackground(position: Int) {
        val bg = getBackgroundResource(position)
        if (bg != -1) {
            itemView?.setBackgroundResource(bg)
        }
    }

    abstract fun bind(item: TopicVoteItem?, position: Int)
}
