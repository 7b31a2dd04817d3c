/*
 * Turns each EmptyItem of the multitype list into a CommentFooterViewHolder inflated from
 * comment_list_no_reply. The row shows nothing taken from the item, so all of its content comes
 * from the layout, and binding is a no-op.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentFooterViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.model.EmptyItem
import me.drakeet.multitype.ItemViewBinder

/**
 * The row of a comment's detail page without replies: tells that there are none yet.
 */
class EmptyItemHolder(
    private val displayType: CommentListDisplayType
) : ItemViewBinder<EmptyItem, CommentFooterViewHolder>() {

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentFooterViewHolder =
        CommentFooterViewHolder(inflater.inflate(R.layout.comment_list_no_reply, parent, false))

    override fun onBindViewHolder(holder: CommentFooterViewHolder, item: EmptyItem) {
    }
}
