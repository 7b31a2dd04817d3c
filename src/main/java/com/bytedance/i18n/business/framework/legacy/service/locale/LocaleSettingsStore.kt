package com.bytedance.i18n.business.framework.legacy.service.locale

import com.ss.android.framework.locale.SettingLocaleEntity

interface LocaleSettingsStore {
    /**
     * Every argument is nullable, including changeType.
     */
    fun updateSettings(
        selected: MutableList<SettingLocaleEntity?>?,
        changeType: Int?,
        recent: MutableList<SettingLocaleEntity?>?,
    )

    /**
     * Returns a non-null list, unlike the nullable inputs to updateSettings.
     */
    fun getSelectedLocales(): MutableList<SettingLocaleEntity?>

    fun getRecentLocales(): MutableList<SettingLocaleEntity?>

    var lastUpdate: Long

    fun isEnabled(): Boolean

    fun reset()
}
