/*
 * Opens a follower's profile link when a notification row is clicked, attaching event parameters
 * that describe where the click came from. Clicks with a null or empty URL do nothing, and any
 * exception thrown while routing is swallowed.
 */
package com.ss.android.application.article.notification.follow_detail_list

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.notification.model.entity.NotificationKey
import com.ss.android.framework.statistic.helper.EventParamHelper

class FollowClickListener(
    private val context: Context,
    private val mOpenUrl: String,
    private val mNotificationFollowStatus: NotificationKey
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!TextUtils.isEmpty(mOpenUrl)) {
            try {
                openUrlWithStats(mOpenUrl)
            } catch (e: Exception) {
                // Opening the link is best effort; failures are ignored.
            }

        }
    }

    /**
     * The event parameters carry fixed source labels plus the user's screen name and avatar.
     * media_name is the screen name with HTML markup removed by Html.fromHtml, while user_name
     * keeps the name as it came.
     */
    private fun openUrlWithStats(url: String) {
        val bundle = Bundle()
        val helper =
            EventParamHelper(javaClass.name)
        helper.put("enter_from", "click_message")
        helper.put("comment_click_by", "click_message")
        helper.put("enter_profile_position", "notification_page")
        helper.put("user_name", mNotificationFollowStatus.screenName)
        helper.put("avatar_url", mNotificationFollowStatus.avatarUrl)
        helper.put("media_name", Html.fromHtml(mNotificationFollowStatus.screenName).toString())
        helper.put("enter_profile_click_by", "follower_notification_multi_detail_list")
        SchemaRouter.getInstance().openSchemaWithBundle(context, url, bundle, helper)

    }
}
