/*
 * Preference store for topic-detail tips, kept in its own named preference file. It holds page and
 * show counters, a UGC click flag and a Gson-backed TopicTipsConfig that falls back to the
 * TopicTipsConfig() defaults.
 */
package com.ss.android.buzz.topictips

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

object TopicTipsGuideModel : PrefStore() {

    // 进入到topic详情页的个数
    private val pageCountPref = IntPref("__topic_detail_page_count", 0)

    private val tipsShowedTimesPref = LongPref("__topic_detail_tips_showed_times", 0L)

    // UGC是否点击过
    private val ugcHasClickPref = BooleanPref("__topic_detail_ugc_has_click", false)

    // Tips展现次数统计
    private val tipsHasShowCountPref = IntPref("__topic_detail_tips_has_show_count", 0)

    private val settingPref =
        GsonPref(
            "buzz_topic_detail_tips_setting",
            TopicTipsConfig(),
            object : Lazy<TypeToken<TopicTipsConfig>>() {
                override fun create(): TypeToken<TopicTipsConfig> {
                    // The anonymous subclass keeps TopicTipsConfig as the TypeToken's generic type
                    // at runtime, which Gson needs to deserialize the setting.
                    return object : TypeToken<TopicTipsConfig>() {}
                }
            }
        )

    fun getSetting(): GsonPref<TopicTipsConfig> {
        return settingPref
    }

    fun readAll(callback: BulkEditor.() -> Unit) {
        bulk { callback(it) }
    }

    override fun onMigrate(oldVersion: Int) {}

    override fun getMigrationVersion(): Int = 0

    override fun getPrefName(): String = "___buzz_topic_tips_guide_model"
}
