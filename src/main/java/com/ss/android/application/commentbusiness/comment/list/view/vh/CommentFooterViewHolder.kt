package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A footer row of a comment list; what it shows comes from its layout.
 */
open class CommentFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
