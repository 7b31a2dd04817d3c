package com.ss.android.application.app.opinions.presenter

import android.view.View
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.model.EventUtils

/**
 * The "more" (pop) icon of an opinion card's header: it opens the action sheet of the card that
 * the header was last bound to. The author of the post gets the sheet of his own posts.
 */
class PopIconPresenter {
    private var viewHolder: LargeImageFeedHolder? = null
    private var position: Int = 0

    fun bindViewHolder(viewHolder: LargeImageFeedHolder, position: Int) {
        this.viewHolder = viewHolder
        this.position = position
    }

    fun show(view: View, isOwner: Boolean) {
        val holder = viewHolder ?: return
        val item = holder.article ?: return
        val para = if (isOwner) EventUtils.ShareButtonIds.myPosts else ParaInfo("more_action_list", position, true)
        holder.actionHandler.showActionSheet(item, view, para)
    }
}
