package com.ss.android.application.app.browser.gecko

import com.google.gson.reflect.TypeToken
import com.ss.android.application.ChannelConfig
import com.ss.android.framework.prefs.PrefStore

/**
 * The offline web packages' settings from the server's "gecko_config": whether offline packages
 * are used and which channels (packages) the app keeps.
 */
class GeckoSettings private constructor() : PrefStore() {

    val geckoEnabled = BooleanPref("gecko_enabled", false)

    val channels: GsonPref<Set<String>> = GsonPref(
        "gecko_channels",
        emptySet<String>(),
        object : PrefStore.Lazy<TypeToken<Set<String>>>() {
            override fun create(): TypeToken<Set<String>> = object : TypeToken<Set<String>>() {}
        }
    )

    /** Stores what [config] holds; a missing config or field keeps the stored value. */
    fun updateSettings(config: ChannelConfig?) {
        config?.enable?.let { geckoEnabled.setValue(it) }
        config?.channels?.let { channels.setValue(it) }
    }

    override fun getPrefName() = "gecko_settings"

    override fun getMigrationVersion() = 0

    override fun onMigrate(from: Int) {}

    companion object {
        private val settings by lazy { GeckoSettings() }

        @JvmStatic
        fun getInstance(): GeckoSettings = settings
    }
}
