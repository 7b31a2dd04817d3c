package com.bytedance.article.common.impression

/**
 * A view whose time on screen is counted by the ImpressionTracker that is set on it.
 */
interface CommentAreaView {
    fun startImpression()

    fun pauseImpression()

    fun stopImpression()

    fun isImpressionEnabled(): Boolean

    fun setImpressionTracker(tracker: ImpressionTracker)

    /** Attached to a window and not temporarily detached (as a recycled list item is). */
    fun isAttached(): Boolean
}
