/*
 * Preference store holding one counter, speedProfileCount, read and written through an IntPref
 * that defaults to 0; migration version 0 with an empty migrate step.
 */
package com.ss.android.framework.speedprofile

import com.ss.android.framework.prefs.PrefStore

object ForceSpeedProfilePrefs : PrefStore() {

    override fun getPrefName(): String = "force_speed_profile_model"

    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(version: Int) {
    }

    private val app_speed_profile_count = IntPref("force_speed_profile_opt_count", 0)
    var speedProfileCount: Int
        get() = app_speed_profile_count.value
        set(count) = app_speed_profile_count.setValue(count)
}
