/*
 * Reports the feed-more feedback entry as hidden and drops any value passed to the setter.
 */
package com.ss.android.application.app.feedback.noop

import com.ss.android.application.app.feedback.FeedbackDisplaySettings

class NoOpFeedbackListener : FeedbackDisplaySettings {
  override fun isShowFeedbackInFeedMore(): Boolean = false

  override fun setShowFeedbackInFeedMore(value: Boolean?) {

  }
}
