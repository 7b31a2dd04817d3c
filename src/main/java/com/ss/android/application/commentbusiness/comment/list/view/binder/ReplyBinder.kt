/*
 * Maps each ReplyItem to a CommentReplyItemViewHolder, typed through its CommentVhBaseViewHolder
 * base. Binding forwards the item and the host listener given at construction to the holder's
 * bind, so all of the row's behaviour lives in the holder.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentReplyItemViewHolder
import com.ss.android.commentcore.list.model.ReplyItem
import me.drakeet.multitype.ItemViewBinder

/**
 * Shows the replies under the comments of a comment list.
 */
class ReplyBinder(
    private val displayType: CommentListDisplayType,
    private val listener: CommentVhBaseViewHolder.CommentVhHostListener
) : ItemViewBinder<ReplyItem, CommentVhBaseViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentVhBaseViewHolder =
        CommentReplyItemViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: CommentVhBaseViewHolder, item: ReplyItem) {
        // The recycler also calls this for recycled holders, so the holder's bind has to overwrite
        // every view from the new item.
        holder.bind(item, listener)
    }
}
