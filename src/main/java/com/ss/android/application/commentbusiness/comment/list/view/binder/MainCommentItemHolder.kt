/*
 * Connects MainCommentItem to MainCommentItemViewHolder. Creation uses the holder's inflating
 * constructor. Each bind passes the item and the listener given at construction to bindItem, which
 * fills the row and routes its taps back to that listener.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.main.MainCommentListener
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.MainCommentItemViewHolder
import com.ss.android.commentcore.list.model.MainCommentItem
import me.drakeet.multitype.ItemViewBinder

/**
 * Shows the main comment at the head of a comment's detail page.
 */
class MainCommentItemHolder(
    private val displayType: CommentListDisplayType,
    private val listener: MainCommentListener
) : ItemViewBinder<MainCommentItem, MainCommentItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MainCommentItemViewHolder =
        MainCommentItemViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: MainCommentItemViewHolder, item: MainCommentItem) {
        // One listener instance serves every bound row, so it has to stay usable for as long as
        // the adapter holds this binder.
        holder.bindItem(item, listener)
    }
}
