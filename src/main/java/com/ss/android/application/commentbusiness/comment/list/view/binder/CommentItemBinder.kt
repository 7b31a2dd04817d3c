/*
 * Binds each CommentItem2 of a comment list to a CommentItemViewHolder. The holder's bind does the
 * drawing and the click wiring, using the list's CommentItemListener.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentItemViewHolder
import com.ss.android.commentcore.list.model.CommentItem2
import me.drakeet.multitype.ItemViewBinder

/**
 * Shows the comments of a comment list; their taps go to the list's listener.
 */
class CommentItemBinder(
    private val displayType: CommentListDisplayType,
    private val listener: CommentBaseViewHolder.CommentItemListener
) : ItemViewBinder<CommentItem2, CommentBaseViewHolder>() {

    /**
     * Every comment gets the same holder type whatever the display type, typed as its
     * CommentBaseViewHolder base.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentBaseViewHolder =
        CommentItemViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: CommentBaseViewHolder, item: CommentItem2) {
        // The listener is passed again on each bind, so a recycled holder always reports to this
        // binder's listener.
        holder.bind(item, listener)
    }
}
