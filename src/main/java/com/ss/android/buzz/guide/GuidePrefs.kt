/*
 * Keeps guide state in a PrefStore file: two counters, a flag for the dialog after sharing, and a
 * PopupConfig stored as JSON through Gson. Only the flag and the PopupConfig pref have getters,
 * and loadGuide runs a caller's block against a bulk editor.
 */
package com.ss.android.buzz.guide

import com.bytedance.i18n.business.popup.config.PopupConfig
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

/**
 * GuidePrefs manages the store of Guide related data.
 */
object GuidePrefs : PrefStore() {
    override fun getPrefName(): String = "___buzz_guide_model"

    /**
     * Version 0 with an empty onMigrate, so no migration step runs.
     */
    override fun getMigrationVersion(): Int = 0

    private val mainPageLaunchedCount = IntPref("__main_page_launched_count", 0)
    private val ugcBottomGuideShowedTimes = IntPref("__ugc_bottom_guide_showed_times", 0)
    private val showCommonDialogAfterShare =
        BooleanPref("buzz_show_common_dialog_after_share", false)
    /**
     * Gson needs the TypeToken to rebuild the PopupConfig type; it comes through a PrefStore.Lazy,
     * and a new PopupConfig() is the default.
     */
    private val ugcBottomGuideSetting = GsonPref(
        "buzz_ugc_bottom_guide_setting",
        PopupConfig(),
        object : PrefStore.Lazy<TypeToken<PopupConfig>>() {
            override fun create(): TypeToken<PopupConfig> = object : TypeToken<PopupConfig>() {}
        })

    override fun onMigrate(version: Int) {}

    fun getCommonDialogAfterShare(): PrefStore.BooleanPref {
        return showCommonDialogAfterShare
    }

    fun getUgcBottomGuideSetting(): PrefStore.GsonPref<PopupConfig> {
        return ugcBottomGuideSetting
    }

    /**
     * Wraps the lambda in a BulkEditAction so callers can change several prefs in one bulk call.
     */
    fun loadGuide(callback: (PrefStore.BulkEditor) -> Unit) {
        bulk(PrefStore.BulkEditAction { callback(it) })
    }
}
