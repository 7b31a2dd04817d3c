/*
 * Binds the list's FooterErrorItem to a row inflated from the error layout. A tap on that row
 * calls the owning list's onLoadMore.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentFooterViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.model.FooterErrorItem
import me.drakeet.multitype.ItemViewBinder

/**
 * The row shown when comments failed to load; tapping it loads them again.
 */
class CommentHeaderHolder(
    private val displayType: CommentListDisplayType,
    private val listener: Listener
) : ItemViewBinder<FooterErrorItem, CommentFooterViewHolder>() {

    /**
     * Implemented by the list that owns the rows.
     */
    interface Listener {
        fun onLoadMore()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentFooterViewHolder =
        CommentFooterViewHolder(inflater.inflate(R.layout.comment_list_footer_error, parent, false))

    override fun onBindViewHolder(holder: CommentFooterViewHolder, item: FooterErrorItem) {
        // The click listener is set on every bind, replacing the one a recycled view held before.
        // It takes nothing from the item.
        holder.itemView.setOnClickListener { listener.onLoadMore() }
    }
}
