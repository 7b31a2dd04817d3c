/*
 * Registers the header bar row type. A CommentHeaderViewHolder builds its own view from the
 * inflater and parent, and each bind gives it the fixed comment_list_header string, whatever the
 * HeaderBarItem holds.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentHeaderBaseViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentHeaderViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.item.HeaderBarItem
import me.drakeet.multitype.ItemViewBinder

/**
 * The title bar at the head of a comment list.
 */
class HeaderBarHolder(
    private val displayType: CommentListDisplayType
) : ItemViewBinder<HeaderBarItem, CommentHeaderBaseViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHeaderBaseViewHolder =
        CommentHeaderViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: CommentHeaderBaseViewHolder, item: HeaderBarItem) {
        // Every header row gets the same title resource, and the item's fields are not read.
        holder.bindText(R.string.comment_list_header)
    }
}
