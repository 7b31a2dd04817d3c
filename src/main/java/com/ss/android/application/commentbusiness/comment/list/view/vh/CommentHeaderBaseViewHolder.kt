package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A header row of a comment list: it shows one title given as a string resource.
 */
abstract class CommentHeaderBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindText(@StringRes resId: Int)
}
