package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentFooterViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.model.LoadMoreItem
import me.drakeet.multitype.ItemViewBinder

/**
 * The "load more" row of a comment list; tapping it loads the next comments.
 */
class CommentLoadMoreHolder(
    private val displayType: CommentListDisplayType,
    private val listener: Listener
) : ItemViewBinder<LoadMoreItem, CommentFooterViewHolder>() {

    interface Listener {
        fun onLoadMore()
        /** The comment box was asked for from the list's end (the write-your-comment row). */
        fun onEnterList()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentFooterViewHolder =
        CommentFooterViewHolder(inflater.inflate(R.layout.comment_list_load_more, parent, false))

    override fun onBindViewHolder(holder: CommentFooterViewHolder, item: LoadMoreItem) {
        holder.itemView.setOnClickListener { listener.onLoadMore() }
    }
}
