package com.ss.android.application.app.topic

import android.content.Context
import com.ss.android.application.app.core.BaseApplication

/**
 * Switches of the topic (group) features, kept in the app's prefs beside AppData's.
 */
object TopicConfig {
    private const val PREF_NAME = "app_data"
    private const val KEY_GROUP_CARD_ENABLED = "group_card_enabled"

    /** Whether a feed card with a large image shows its group-card button; off until the switch is set. */
    @JvmStatic
    fun isGroupCardEnabled(): Boolean =
        BaseApplication.getInst().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_GROUP_CARD_ENABLED, false)
}
