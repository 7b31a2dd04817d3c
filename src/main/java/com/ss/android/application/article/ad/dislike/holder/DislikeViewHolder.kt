/*
 * Fills one dislike row: the title is the reason's text, and the icon is chosen by the reason's
 * id.
 */
package com.ss.android.application.article.ad.dislike.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.ad.model.ad.AdDislikeReason
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class DislikeViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private val titleView = itemView.findViewById<SSTextView>(R.id.ad_dislike_item_title)

    private val iconView = itemView.findViewById<SSImageView>(R.id.ad_dislike_item_icon)

    fun bind(reason: AdDislikeReason) {
        titleView.text = reason.mText
        // -2 and -1 are the reasons shown with an icon
        if (reason.mId == -2) {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(R.drawable.vector_not_interest_content)
        } else if (reason.mId == -1) {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(R.drawable.vector_dislike_report)
        } else {
            // GONE has to be set here because a recycled row may still show the icon from an
            // earlier binding with id -2 or -1. Any other id, for example 3, hides the icon.
            iconView.visibility = View.GONE
        }
    }
}
