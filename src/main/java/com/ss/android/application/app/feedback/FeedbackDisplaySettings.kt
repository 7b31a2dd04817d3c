package com.ss.android.application.app.feedback

/**
 * Obtained through FeedbackServiceLocator.getFeedbackDisplaySettings().
 */
interface FeedbackDisplaySettings {

    /**
     * Set whether the Feedback entrance should appear in the feed more menu
     */
    fun setShowFeedbackInFeedMore(value: Boolean?)

    /**
     * @return true if the Feedback entrance should be shown in the feed more menu
     */
    fun isShowFeedbackInFeedMore(): Boolean
}
