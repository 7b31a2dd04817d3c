/*
 * Analytics event with no fields, identified only by its tag name.
 */
package com.ss.android.application.app.event

import com.ss.android.framework.statistic.model.StatisticEvent2

class ChannelEditBubbleShowEvent : StatisticEvent2() {
    override fun getTagName() = "channel_edit_bubble_show"
}
