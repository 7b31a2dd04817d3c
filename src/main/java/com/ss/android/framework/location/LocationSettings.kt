/*
 * Stores the location SDK settings in the "location_model" pref store as one Gson-serialized
 * LocationConfig under the key "locationsdk", with a default-constructed config as its default
 * value. applyBdLocationConfig writes a new config from AppSettings in a bulk edit through
 * BdLocationConfigTask. getTimestamp reads the current config and returns the fix freshness window
 * in milliseconds.
 */
package com.ss.android.framework.location

import com.bytedance.i18n.business.framework.legacy.service.location.LocationConfig as FixFreshness
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.framework.prefs.PrefStore.GsonPref
import com.ss.android.framework.prefs.PrefStore.Lazy

object LocationSettings : PrefStore(), FixFreshness {
    /** A fix stays fresh for the config's max cache time. */
    override fun getTimestamp(): Long = getConfigHolder().value.maxCacheTimeSeconds * 1000

    /**
     * Times are in seconds; with the default maxCacheTimeSeconds of 600, getTimestamp returns 600
     * * 1000 = 600000 ms. The Kotlin name uploadWIFI is stored under the JSON key
     * "report_wifi_max".
     */
    class LocationConfig(
            @SerializedName("enable")
            val enable: Boolean = false,

            @SerializedName("upload_data")
            val uploadData: Boolean = true,

            @SerializedName("upload_gps")
            val uploadGps: Int = 1,

            @SerializedName("report_wifi_max")
            val uploadWIFI: Int = 1,

            @SerializedName("upload_poi")
            val uploadPOI: Boolean = true,

            @SerializedName("upload_bs")
            val uploadBaseSite: Boolean = true,

            @SerializedName("upload_poi_num")
            val uploadPoiNum: Int = 0,

            @SerializedName("max_cache_time_seconds")
            val maxCacheTimeSeconds: Long = 600,
            @SerializedName("location_timeout_seconds")
            val locationTimeoutSeconds: Long = 15,
            @SerializedName("report_at_start")
            val reportAtStart: Int = 1,

            @SerializedName("report_interval_seconds")
            val reportIntervalSeconds: Long = 60
    )

    /**
     * Disabled by default, with a 600 s cache, a 15 s location timeout and a 60 s report interval.
     */
    private val defaultConfig = LocationConfig()

    /**
     * create() returns a LocationConfigTypeToken, the concrete subclass that keeps the generic
     * argument for deserializing the pref.
     */
    private val lazyTypeToken = object : Lazy<TypeToken<LocationConfig>>() {
        override fun create(): TypeToken<LocationConfig> {
            return typeToken()
        }

        protected fun typeToken(): TypeToken<LocationConfig> = LocationConfigTypeToken()
    }

    private val configHolder: GsonPref<LocationConfig> =
            GsonPref("locationsdk", defaultConfig, lazyTypeToken)

    /**
     * BdLocationConfigTask writes through this same holder, so getTimestamp sees the config after
     * a bulk edit.
     */
    fun getConfigHolder(): GsonPref<LocationConfig> {
        return configHolder
    }

    /**
     * A null settings object starts no bulk edit.
     */
    fun applyBdLocationConfig(settings: AppSettings?) {
        if (settings != null) {
            bulk(BdLocationConfigTask(settings))
        }
    }

    override fun onMigrate(oldVersion: Int) {
    }

    override fun getMigrationVersion(): Int = 0

    override fun getPrefName(): String {
        return "location_model"
    }
}
