/*
 * Binds notifications that point at content into MediaViewHolder rows. Each bind gives the row two
 * NotificationClickListeners over the same item: the avatar opens the user's link and the rest of
 * the row opens the notification's own link. Both report the click and mark the item read.
 */
package com.ss.android.application.article.notification.list.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.article.notification.list.NotificationClickListener
import com.ss.android.application.article.notification.list.holder.MediaViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import me.drakeet.multitype.ItemViewBinder
import org.json.JSONObject

class MediaContentItemBinder(
    private val context: Context,
    private val json: JSONObject?,
    private val statHelper: EventParamHelper
) : ItemViewBinder<NotificationList.NotificationItem, MediaViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        createHolder(inflater, parent)

    override fun onBindViewHolder(holder: MediaViewHolder, item: NotificationList.NotificationItem) =
        bindHolder(holder, item)

    /**
     * attachToRoot is false since the RecyclerView adds the view itself.
     */
    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): MediaViewHolder {
        val view = inflater.inflate(R.layout.notification_media_content_view_cell, parent, false)
        return MediaViewHolder(view)
    }

    protected fun bindHolder(holder: MediaViewHolder, notification: NotificationList.NotificationItem) {
        holder.bind(notification)
        holder.setAvatarClickListener(NotificationClickListener(context, json, notification, notification.mUser.mLink, statHelper))
        // Listeners are rebuilt on every bind, so a recycled row never keeps a previous item's
        // links.
        holder.setItemClickListener(NotificationClickListener(context, json, notification, notification.mLink, statHelper))
    }
}
