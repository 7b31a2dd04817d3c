package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentFooterViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.model.LoadingItem
import me.drakeet.multitype.ItemViewBinder

/**
 * The loading row at the end of a comment list; the listener gets its view, to load the next page
 * once the row shows.
 */
class CommentFooterHolder(
    private val displayType: CommentListDisplayType,
    private val listener: Listener
) : ItemViewBinder<LoadingItem, CommentFooterViewHolder>() {

    interface Listener {
        fun setItemView(item: LoadingItem, view: View)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentFooterViewHolder =
        CommentFooterViewHolder(inflater.inflate(R.layout.comment_list_footer_loading, parent, false))

    override fun onBindViewHolder(holder: CommentFooterViewHolder, item: LoadingItem) {
        listener.setItemView(item, holder.itemView)
    }
}
