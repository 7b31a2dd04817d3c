/*
 * Declares clearing, applying a JSONObject config, and getters for one Gson list pref and two int
 * prefs.
 */
package com.bytedance.i18n.business.framework.legacy.service.settings

import com.ss.android.framework.prefs.PrefStore
import org.json.JSONObject

interface SettingsStore {
    fun clear()

    fun applyConfig(config: JSONObject)

    fun getItems(): PrefStore.GsonPref<List<String>>

    fun getDefaults(): PrefStore.IntPref

    fun getPending(): PrefStore.IntPref
}
