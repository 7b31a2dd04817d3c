package com.ss.android.commentcore

import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * The comment list was pulled to refresh: reported with the list's common event params.
 */
class CommentRefreshTracker(eventHelper: EventParamHelper) : CommentEvent(null, eventHelper) {

    override fun getTagName(): String = "comment_refresh"

    fun track() = report()
}
