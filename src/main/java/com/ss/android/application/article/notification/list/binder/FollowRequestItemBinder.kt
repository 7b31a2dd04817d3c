/*
 * Binds the follow-request entry of the notification list, whose data is a
 * NotificationList.PageWindow. A tap passes the follow_request route to h.a and sends a click
 * event. It then clears the entry's hasMore flag, redraws the adapter and resets the stored
 * follow-request count to 0.
 */
package com.ss.android.application.article.notification.list.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.router.h
import com.ss.android.application.app.settings.AppLocalSettings
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.article.notification.list.NotificationListAdapter
import com.ss.android.application.article.notification.list.holder.FollowRequestViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.model.StatisticSender
import me.drakeet.multitype.ItemViewBinder

class FollowRequestItemBinder(
    val context: Context,
    adapter: NotificationListAdapter
) : ItemViewBinder<NotificationList.PageWindow, FollowRequestViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        createHolder(inflater, parent)

    override fun onBindViewHolder(holder: FollowRequestViewHolder, item: NotificationList.PageWindow) =
        bindHolder(holder, item)

    /**
     * attachToRoot is false since the RecyclerView adds the view itself.
     */
    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): FollowRequestViewHolder {
        val view = inflater.inflate(R.layout.notification_follow_request_view_cell, parent, false)
        return FollowRequestViewHolder(view)
    }

    protected fun bindHolder(holder: FollowRequestViewHolder, header: NotificationList.PageWindow) {
        holder.bind(header)
        holder.setClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                h.a(context, "//buzz/follow_request").a()
                // tipsVisible is read at tap time, so the event reports whether the tip was
                // showing when the user tapped.
                sendRequestEvent(holder.tipsVisible)
                // hasMore is cleared before notifyDataSetChanged so the rebind already sees the
                // new value.
                header.hasMore = false
                adapter.notifyDataSetChanged()
                AppLocalSettings.getInstance().followRequestCount.setIntValue(0)
            }
        })
    }

    private fun sendRequestEvent(tips: Boolean) {
        // The event takes 1 when tips were visible and 0 otherwise.
        StatisticSender.sendEventWithoutContext(BuzzEvents.FollowRequestsClick(if (tips) 1 else 0))
    }
}
