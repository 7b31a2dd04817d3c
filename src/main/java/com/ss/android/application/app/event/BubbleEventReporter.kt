/*
 * Sends the bubble and channel-management analytics events through the shared statistic sender and
 * builds a new event object on each call.
 */
package com.ss.android.application.app.event

import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.framework.statistic.helper.EventParamHelper

object BubbleEventReporter {
    fun reportChannelEditBubbleShow() {
        StatisticSender.sendEvent(ChannelEditBubbleShowEvent())
    }

    /**
     * Each flag is read from the helper by its key with 0 as the fallback, and the values go by
     * position into with_tips, with_bubble, is_add and is_remove.
     */
    fun reportChannelManageClose(eventParamHelper: EventParamHelper) {
        StatisticSender.sendEvent(
            ChannelManageCloseEvent(
                eventParamHelper.getInt("with_tips", 0),
                eventParamHelper.getInt("with_bubble", 0),
                eventParamHelper.getInt("is_add", 0),
                eventParamHelper.getInt("is_remove", 0)))
    }

    fun reportFeedDislikeBubbleShow() {
        StatisticSender.sendEvent(FeedDislikeBubbleShowEvent())
    }
}
