/*
 * Keeps follow-guide settings in the "buzz_follow_guide_model" preference store. It holds a
 * JSON-backed FollowGuideConfig plus an int, a long and a boolean preference. Only the config
 * preference is exposed directly. Grouped writes go through bulkEdit.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

object FollowGuideModel : PrefStore() {

    override fun getPrefName() = "buzz_follow_guide_model"

    override fun getMigrationVersion() = 0

    override fun onMigrate(oldVersion: Int) = Unit

    /**
     * Stored as JSON under "follow_show_guide_config". When nothing is saved, a FollowGuideConfig
     * with its constructor defaults is used. The type token is created lazily for deserialization.
     */
    private val guideConfigPref = GsonPref(
        "follow_show_guide_config",
        FollowGuideConfig(),
        object : PrefStore.Lazy<TypeToken<FollowGuideConfig>>() {
            override fun create(): TypeToken<FollowGuideConfig> = FollowGuideConfigTypeToken()
        }
    )

    private val followTabAnimShowTimePref = IntPref("follow_tab_avatar_anim_show_time", 0)

    private val followIconTipShowTimePref = LongPref("follow_icon_tip_show_time", 0L)

    private val userDoFollowActionPref = BooleanPref("is_user_do_follow_action", false)

    fun getGuideConfig() = guideConfigPref

    /**
     * Adapts a Kotlin receiver lambda to PrefStore's BulkEditAction so callers can set several
     * preferences inside one bulk call.
     */
    fun bulkEdit(callback: PrefStore.BulkEditor.() -> Unit) {
        bulk(BulkCallbackWrapper(callback))
    }

    private class BulkCallbackWrapper(
        private val callback: PrefStore.BulkEditor.() -> Unit
    ) : PrefStore.BulkEditAction {
        override fun run(bulkValues: PrefStore.BulkEditor) {
            callback.invoke(bulkValues)
        }
    }

    /**
     * Field names map to server JSON keys through SerializedName. Defaults apply when a key is
     * absent: every flag is false, the article position and interval days are 3, and the launch
     * times are 2.
     */
    class FollowGuideConfig(
        @SerializedName("is_follow_icon_tip_show")
        private var isShowFollowIconTip: Boolean = false,
        @SerializedName("is_follow_tab_tip_show")
        private var isShowFollowTabTip: Boolean = false,
        @SerializedName("is_follow_tab_anim_show")
        private var isShowFollowTabAvatarAnim: Boolean = false,
        @SerializedName("show_guide_article_position")
        private var feedArticlePosition: Int = 3,
        @SerializedName("show_guide_interval_days")
        private var showGuideIntervalDays: Int = 3,
        @SerializedName("show_guide_launch_times")
        private var showGuideLaunchTimes: Int = 2,
        @SerializedName("show_guide_stay_time")
        private var showGuideStayTime: Int = 3,
        @SerializedName("follow_tab_show_tip_anim_times")
        private var followTabShowTipAnimTimes: Int = 3
    )

    private class FollowGuideConfigTypeToken : TypeToken<FollowGuideConfig>()
}
