/*
 * Binds ReplyFooterItem rows to a WriteOwnFooterViewHolder, created through the
 * WriteFooterViewHolder base type. The item carries nothing that the row shows. Binding only wires
 * the row's tap to the listener's onEnterList.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.WriteFooterViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.WriteOwnFooterViewHolder
import com.ss.android.commentcore.list.item.ReplyFooterItem
import me.drakeet.multitype.ItemViewBinder

/**
 * The "write your comment" row at the end of a comment list; tapping it opens the comment box.
 */
class ReplyFooterBinder(
    private val displayType: CommentListDisplayType,
    private val listener: CommentLoadMoreHolder.Listener
) : ItemViewBinder<ReplyFooterItem, WriteFooterViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): WriteFooterViewHolder =
        WriteOwnFooterViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: WriteFooterViewHolder, item: ReplyFooterItem) {
        // The click listener is set on each bind and replaces any earlier one on a recycled row.
        // Every tap calls onEnterList without any item data.
        holder.itemView.setOnClickListener { listener.onEnterList() }
    }
}
