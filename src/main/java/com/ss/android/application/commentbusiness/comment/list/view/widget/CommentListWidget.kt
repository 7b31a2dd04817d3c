/*
 * Tells a list diff which old and new comment rows are the same item and whether a matched row's
 * content changed. Loading rows never match. Rows of different classes never match. Comment rows
 * match by comment id. Any other row falls back to the base adapter.
 */
package com.ss.android.application.commentbusiness.comment.list.view.widget

import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.CommentListItem
import com.ss.android.commentcore.list.model.LoadingItem
import com.ss.android.utils.ui.DiffListAdapter

class CommentListWidget(dataList: Collection<Any> = emptyList()) : DiffListAdapter<Any>(dataList) {

    override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
        val oldItem = getOldList[oldIndex]
        val newItem = getNewList[newIndex]
        // A loading row is never reported as the same item as anything, even another loading row.
        if (oldItem is LoadingItem) {
            return false
        }

        // Checking the class first means each typed branch below only sees a pair of one type.
        if (oldItem.javaClass != newItem.javaClass){
            return false
        }

        if(oldItem is CommentListItem && newItem is CommentListItem){
            return oldItem.comment.id == newItem.comment.id
        }

        if(oldItem is CommentItem2 && newItem is CommentItem2){
            return oldItem.comment.id == newItem.comment.id
        }

        return super.areItemsTheSame(oldIndex, newIndex)
    }

    override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {

        val oldItem = getOldList[oldIndex]
        val newItem = getNewList[newIndex]

        // For CommentItem2 only the wrapped comments are compared, so other fields of the row
        // never count as a change.
        if(oldItem is CommentItem2 && newItem is CommentItem2){
            return oldItem.comment == newItem.comment
        }
        return oldItem == newItem
    }
}
