package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View

/**
 * A footer row that asks the user to write a comment.
 */
open class WriteFooterViewHolder(itemView: View) : CommentFooterViewHolder(itemView)
