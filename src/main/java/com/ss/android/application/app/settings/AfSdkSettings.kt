/*
 * Persists two values in the "afsdk_setting" preference store: the time of the first launch,
 * written once, and a list of watch-video duration thresholds that server settings can overwrite
 * through saveSettings.
 */
package com.ss.android.application.app.settings

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

object AfSdkSettings : PrefStore() {

    /**
     * Zero means the time has not been recorded yet.
     */
    val firstLaunchTime = LongPref("first_launch_time", 0L)

    @JvmStatic
    fun recordFirstLaunchTime() {
        // Only a call made while the value is unset writes the current wall-clock millis, so later
        // calls keep the original time.
        if (firstLaunchTime.longValue == 0L)
            firstLaunchTime.longValue = System.currentTimeMillis()
    }

    val watchVideoDurationThresholdList = GsonPref(
        "watch_video_duration_threshold_list",
        listOf(1200000L, 1800000L, 2400000L), object : Lazy<TypeToken<List<Long>>>() {
            override fun create(): TypeToken<List<Long>> = LongListTypeToken()
        })

    override fun getPrefName(): String = "afsdk_setting"

    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(old: Int) {}

    @JvmStatic
    fun saveSettings(setting: AppSettings?) {
        setting ?: return
        bulk(object : PrefStore.BulkEditAction {
            override fun run(editor: PrefStore.BulkEditor) {
                // A null threshold list leaves the stored list, or its three-value default,
                // unchanged.
                setting.watchVideoDurationThresholdDuration?.let {
                    watchVideoDurationThresholdList.setValueInBulk(it, editor)
                }
            }
        })
    }
}
