/*
 * Implements LocaleSettingsStore with nothing stored. updateSettings and reset do nothing, and
 * both getters return a new empty mutable list on each call. lastUpdate reads 0 and drops writes.
 * isEnabled is false, so the inherited shouldShowBadge is false too.
 */
package com.bytedance.i18n.business.framework.legacy.service.locale

import com.ss.android.framework.locale.SettingLocaleEntity

class DefaultLocaleSettingsStore : LocaleSettingsStore {
    override fun updateSettings(
        selected: MutableList<SettingLocaleEntity?>?,
        changeType: Int?,
        recent: MutableList<SettingLocaleEntity?>?,
    ) {
    }

    override fun getSelectedLocales(): MutableList<SettingLocaleEntity?> {
        return mutableListOf()
    }

    override fun getRecentLocales(): MutableList<SettingLocaleEntity?> {
        return mutableListOf()
    }

    override var lastUpdate: Long
        get() {
            return 0L
        }
        set(value) {}

    override fun isEnabled(): Boolean {
        return false
    }

    override fun reset() {
    }
}
