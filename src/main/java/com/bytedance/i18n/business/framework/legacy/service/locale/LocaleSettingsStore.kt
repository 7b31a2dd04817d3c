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

    /** Whether the language row shows its "new" badge: the language-select alert is on and unseen (isEnabled). */
    fun shouldShowBadge(): Boolean = isEnabled()

    /** The user saw the languages: marks the alert shown, as reset does. */
    fun markBadgeShown() = reset()
}
