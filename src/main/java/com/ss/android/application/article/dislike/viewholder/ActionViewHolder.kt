/*
 * Shows one dislike or report reason as a row with an icon and a title. Construction stores the
 * context and the listener in the base holder and looks up both views. bind then sets the icon
 * from the constructor's type and the title from the option. bindClickListener sends the base
 * class's item and the adapter position to the listener on each tap.
 */
package com.ss.android.application.article.dislike.viewholder

import android.content.Context
import android.view.View
import com.ss.android.application.article.buzzad.model.AdDislikeAndReportReason
import com.ss.android.application.article.dislike.ui.ItemActionListener
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.model.BaseDislikeOption
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class ActionViewHolder(itemView: View, private val type: Int, context: Context, actionContext: ItemActionListener) : BaseFeedbackViewHolder<BaseDislikeOption>(itemView) {

    private var iconView: SSImageView? = null
    private var titleView:SSTextView? = null

    init {
        super.context = context
        super.listener = actionContext
        // findViewById can return null; the safe calls in bind then leave that view unchanged.
        iconView = itemView.findViewById(R.id.iv_buzz_report_dislike_item)
        titleView = itemView.findViewById(R.id.tv_buzz_report_dislike_item)
    }

    override fun bind(`object`: BaseDislikeOption?) {
        // Type 10086 shows the dislike icon, every other type the report icon
        iconView?.setImageResource(if (type == 10086) R.drawable.buzz_vector_detail_action_item_dislike else R.drawable.buzz_vector_detail_action_item_report)

        // The option must be a non-null AdDislikeAndReportReason, or this cast throws.
        val option = `object` as AdDislikeAndReportReason
        titleView?.text = option.mText
    }

    override fun bindClickListener() {
        itemView.setOnClickListener { v ->
            listener?.onItemExpose(item, adapterPosition)
        }

    }


}
