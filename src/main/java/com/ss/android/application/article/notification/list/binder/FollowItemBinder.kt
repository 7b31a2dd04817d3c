/*
 * Binds follow notifications into NotificationFollowViewHolder rows for a multitype RecyclerView
 * adapter. Each bind fills the row from the item, attaches a NotificationClickListener aimed at
 * the follower's own link, and hands the block-user listener to the holder.
 */
package com.ss.android.application.article.notification.list.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.article.notification.list.NotificationClickListener
import com.ss.android.application.article.notification.list.holder.NotificationFollowViewHolder
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import me.drakeet.multitype.ItemViewBinder
import org.json.JSONObject

class FollowItemBinder(
    private val context: Context,
    private val json: JSONObject?,
    private val statHelper: EventParamHelper,
    private var blockUserManager: BlockUserListener?
) : ItemViewBinder<NotificationList.NotificationItem, NotificationFollowViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        createHolder(inflater, parent)

    override fun onBindViewHolder(holder: NotificationFollowViewHolder, item: NotificationList.NotificationItem) =
        bindHolder(holder, item)

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
     */
    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): NotificationFollowViewHolder {
        val view = inflater.inflate(R.layout.notification_follow_view_cell, parent, false)
        return NotificationFollowViewHolder(view)
    }

    protected fun bindHolder(holder: NotificationFollowViewHolder, notification: NotificationList.NotificationItem) {
        holder.bind(notification)
        // A new listener is made on every bind, so a recycled holder always points at the item it
        // currently shows. The user's link is the target, not the notification's.
        holder.setAvatarClickListener(NotificationClickListener(context, json, notification, notification.mUser.mLink, statHelper))
        // blockUserManager may be null and is handed over as is.
        holder.setBlockUserState(blockUserManager)
    }
}
