package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.BanCommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.WriteFirstFooterViewHolder
import com.ss.android.commentcore.list.model.ItemBase
import me.drakeet.multitype.ItemViewBinder

/**
 * The row of a comment list without comments: "be the first to comment", whose tap opens the
 * comment box, or, where comments are turned off, the notice that says so.
 */
class CommentEmptyHolder(
    private val displayType: CommentListDisplayType,
    private val listener: Listener
) : ItemViewBinder<ItemBase, RecyclerView.ViewHolder>() {

    interface Listener {
        fun onEnterDetail()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        if (displayType == CommentListDisplayType.BAN_COMMENT) BanCommentViewHolder(inflater, parent)
        else WriteFirstFooterViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemBase) {
        if (holder is WriteFirstFooterViewHolder) {
            holder.itemView.setOnClickListener { listener.onEnterDetail() }
        }
    }
}
