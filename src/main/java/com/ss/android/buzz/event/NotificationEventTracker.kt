/*
 * Writes notification-entry analytics params: when the Bundle marks the screen as opened from a
 * notification, it puts four fixed values into the EventParamHelper.
 */
package com.ss.android.buzz.event

import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

object NotificationEventTracker {
    /**
     * 从通知栏进入时的事件打点
     */
    fun trackNotificationEnter(
        bundle: Bundle,
        helper: EventParamHelper
    ) {
        // A missing key reads as false, so bundles without this flag are skipped.
        val fromNotifyCenter = bundle.getBoolean("from_notification")
        if (!fromNotifyCenter) {
            return
        }
        helper.putParam("enter_from", "click_news_notify")
        helper.putParam("comment_click_by", "click_news_notify")
        helper.putParam("enter_profile_click_by", "click_news_notify")
        helper.putParam("enter_profile_position", "push")
    }
}
