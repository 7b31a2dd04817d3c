/*
 * Notification row that adds a thumbnail to NotificationViewHolder: onPostBind looks up the image
 * view, and onBindExtra fills it from the item's referenced media.
 */
package com.ss.android.application.article.notification.list.holder

import android.text.TextUtils
import android.view.View
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.utils.ViewUtils

class MediaViewHolder(view: View) : NotificationViewHolder(view) {

    lateinit var mediaIcon: RoundCornerImageView
    /**
     * mediaIcon is lateinit, so this hook must run before onBindExtra reads it.
     */
    override fun onPostBind() {
        mediaIcon = itemView.findViewById(R.id.notification_media_icon)
    }

    override fun onBindExtra(notification: NotificationList.NotificationItem) {
        val url = notification.mContentMedia?.mRefThumbUrl
        // A missing mContentMedia, a null URL or an empty URL all hide the icon.
        if (TextUtils.isEmpty(url)) {
            ViewUtils.setVisible(mediaIcon, false)
        } else {
            ViewUtils.setVisible(mediaIcon, true)
            mediaIcon.placeholder(R.drawable.default_simple_image_holder_listpage).load(url)
        }
    }
}
