/*
 * Persists the flag for the feedback entry in the feed more menu, in a PrefStore named
 * feedback_display_settings; it reads false until set. Migration is empty at version 0.
 */
package com.ss.android.application.app.feedback

import com.ss.android.framework.prefs.PrefStore

class FeedbackDisplaySettingsImpl : PrefStore(), FeedbackDisplaySettings {

    private val mIsShowFeedbackInFeedMore = BooleanPref("feedback_in_feed_more", false)

    override fun getPrefName(): String = "feedback_display_settings"

    override fun onMigrate(version: Int) {
    }

    override fun getMigrationVersion(): Int = 0

    override fun setShowFeedbackInFeedMore(value: Boolean?) {
        // A null value is ignored and the stored flag stays unchanged; a non-null value is written
        // through a bulk edit.
        value?.let {
            bulk { editor ->
                mIsShowFeedbackInFeedMore.setValueInBulk(it, editor)
            }
        }
    }

    override fun isShowFeedbackInFeedMore(): Boolean = mIsShowFeedbackInFeedMore.value
}
