/*
 * Contract for reading and replacing the stored UGC configuration pref, with a companion exposing
 * the album-save preference key.
 */
package com.ss.android.application.ugc

import com.ss.android.framework.prefs.PrefStore

interface UgcSaveSettings {
    fun getSettings(): PrefStore.GsonPref<UgcConfig>

    fun setSettings(config: UgcConfig?)

    companion object SettingKeys {

        private var saveToAlbumKey = "KEY_APP_SAVE_TO_ALBLUM"

        fun getSaveToAlbumKey(): String {
            return saveToAlbumKey
        }
    }
}
