/*
 * Looks up a comment action row's icon and label views by id once, when the holder is created;
 * each is null if the inflated layout lacks that id.
 */
package com.ss.android.application.article.comment.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class CommentViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    val icon: SSImageView? = itemView.findViewById(R.id.action_dialog_item_venus_icon)
    val text: SSTextView? = itemView.findViewById(R.id.action_dialog_item_venus_text)
}
