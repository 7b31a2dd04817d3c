/*
 * Holds the icon and text views of one nearby category entry, looked up by id once when the holder
 * is built so that each bind can reuse them.
 */
package com.ss.android.application.article.nearby.header

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class ChannelHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val icon: SSImageView = itemView.findViewById(R.id.nearby_header_item_icon)
    val desc: SSTextView = itemView.findViewById(R.id.nearby_header_item_desc)
}
