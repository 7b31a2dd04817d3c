/*
 * Analytics event with no fields; its only content is the feed_dislike_bubble_show tag name.
 */
package com.ss.android.application.app.event

import com.ss.android.framework.statistic.model.StatisticEvent2

class FeedDislikeBubbleShowEvent : StatisticEvent2() {
    override fun getTagName(): String = "feed_dislike_bubble_show"
}
