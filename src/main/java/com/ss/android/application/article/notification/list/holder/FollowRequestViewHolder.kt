/*
 * Binds one follow request row in the notification list. The constructor looks up the title,
 * description, icon and tips views once, and bind copies a NotificationList.PageWindow into them.
 * Text and icon are rewritten on each bind. The tips view's visibility is cached in tipsVisible
 * and changed only when hasMore differs from it. The click listener goes on the whole row.
 */
package com.ss.android.application.article.notification.list.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.ui.TipsView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

/**
 * View holder of follow request notification
 */
class FollowRequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var followMessage: SSTextView
    lateinit var subFollowMessage: SSTextView
    lateinit var followMessageIcon : SSImageView
    lateinit var tipsView : TipsView

    /**
     * Starts false, so a first bind with hasMore false leaves tipsView as the layout inflated it.
     */
    var tipsVisible: Boolean = false
        private set

    init {
        initViews()
    }

    private fun initViews() {
        followMessage = itemView.findViewById(R.id.follow_request_title)
        followMessageIcon = itemView.findViewById(R.id.follow_notification_icon)
        subFollowMessage = itemView.findViewById(R.id.follow_request_desc)
        tipsView = itemView.findViewById(R.id.tips)
    }

    fun bind(pageWindow: NotificationList.PageWindow?) {
        // A null window returns before any view is written, so a recycled row keeps the content of
        // its previous item.
        if (pageWindow == null) return

        // endIndex and total are passed as string resource ids, and count as a drawable resource
        // id.
        followMessage.setText(itemView.context.getString(pageWindow.endIndex))
        subFollowMessage.setText(itemView.context.getString(pageWindow.total))
        followMessageIcon.setImageResource(pageWindow.count)
        if (tipsVisible != pageWindow.hasMore) {
            tipsVisible = pageWindow.hasMore
            ViewUtils.setVisible(tipsView, tipsVisible)
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }
}
