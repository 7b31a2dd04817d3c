/*
 * Preference store holding one Gson-serialized UserGuideFormBoardModel, which
 * UserGuideFormBoardBulkWriter refreshes from AppSettings inside a bulk edit.
 */
package com.ss.android.application.app.settings

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

object UserGuideFormBoardSettings : PrefStore() {
    private val prefName = "user_guide_form_board"

    private const val footballSwitchChannelGuide = "football_switch_channel_guide"

    override fun getPrefName(): String = prefName

    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(old: Int) {}

    /**
     * The preference key reuses the store name. Until a value is saved, reads return a model with
     * switch 0 and no items.
     */
    val userGuideFormBoard = GsonPref(prefName, UserGuideFormBoardModel(0, ArrayList<Any>()), object : Lazy<TypeToken<UserGuideFormBoardModel>>() {
        override fun create(): TypeToken<UserGuideFormBoardModel> = object : TypeToken<UserGuideFormBoardModel>() {}
    })

    /**
     * Unlike the other settings stores here, this takes a non-null setting, so callers must check
     * before calling.
     */
    fun saveSettings(setting: AppSettings) {
        bulk((UserGuideFormBoardBulkWriter(setting)))
    }
}
