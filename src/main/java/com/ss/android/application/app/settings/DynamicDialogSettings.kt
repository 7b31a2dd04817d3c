/*
 * Preference store "dynamic_dialog_settings" holding one Gson-serialized LocationAlert, which
 * DynamicDialogBulkWriter refreshes from AppSettings inside a bulk edit.
 */
package com.ss.android.application.app.settings

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

object DynamicDialogSettings : PrefStore() {

    private val prefName = "dynamic_dialog_settings"

    override fun getPrefName(): String = prefName

    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(old: Int) {}

    /**
     * Until a value is saved, reads return the default from createDefaultForYouConfig, which has
     * enabled set to true.
     */
    val forYouLocationAlert = GsonPref(
        "for_you_location_alert", createDefaultForYouConfig(), object : Lazy<TypeToken<AppSettings.LocationAlert>>() {
            override fun create(): TypeToken<AppSettings.LocationAlert> =
                object : TypeToken<AppSettings.LocationAlert>() {}
        }
    )

    /**
     * A null setting still opens a bulk edit, but the writer makes no change.
     */
    fun saveSettings(setting: AppSettings?) {
        bulk(DynamicDialogBulkWriter(setting))
    }

    /**
     * create default value for "for you location alert"
     */
    private fun createDefaultForYouConfig(): AppSettings.LocationAlert {
        return AppSettings.LocationAlert().apply {
            enabled = true
        }
    }
}
