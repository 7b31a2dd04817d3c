/*
 * Reuses the football row holder for a "view more" item. The parent sets up its views with no card
 * callback, this holder then finds the view-more root and arrow icon, and bindData only attaches
 * the given listener to the root, skipping the parent's binding.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView

open class ViewMoreViewHolder(
    private val viewMoreClickListener: View.OnClickListener?,
    itemView: View
): FootballMatchViewHolder(null, itemView) {

    private var viewMoreRoot: View? = null
    private var arrowIcon: SSImageView? = null

    init {
        attachClickListeners()
    }

    private fun attachClickListeners() {
        viewMoreRoot = itemView.findViewById(R.id.feed_card_item_view_more_root)
        arrowIcon = itemView.findViewById(R.id.arrow_icon)
    }

    override fun bindData(model: FootballMatchFeedCardItemModel) {
        viewMoreRoot?.setOnClickListener(viewMoreClickListener)
    }
}
