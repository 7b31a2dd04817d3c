package com.ss.android.application.article.ad.config

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.framework.prefs.PrefStore.BooleanPref
import com.ss.android.framework.prefs.PrefStore.GsonPref
import com.ss.android.framework.prefs.PrefStore.IntPref
import com.ss.android.framework.prefs.PrefStore.LongPref
import com.ss.android.framework.prefs.PrefStore.StringPref
import com.ss.android.framework.prefs.PrefStore.TypeTokenProvider

class AdSettingsImpl : PrefStore(), AdSettings2 {

    override val adsEnabled: BooleanPref
        get() = boolNoop
    override val apiHost: StringPref?
        get() = stringNoop
    /**
     * Each access builds a new GsonPref keyed "ad_config", defaulting to an empty AdData.
     */
    override val defaultConfig: GsonPref<AdData?>
        get() = GsonPref(prefName, AdData(), ObjectTypeSpec())
    override val adsShownInterval: IntPref
        get() = intNoop
    override val adsShownIntervalInSearchBar: IntPref
        get() = intNoop
    override val adsShownIndex: IntPref?
        get() = intNoop
    override val adsShownRepetitionInMinute: IntPref
        get() = intNoop
    override val adsDismissIntervalInDays: IntPref?
        get() = intNoop
    /**
     * With nothing stored, this yields AdTrackingConfig's defaults: two retries and no tracking
     * regex.
     */
    override val dspAdsTrackingConfig: GsonPref<AdTrackingConfig?>?
        get() = GsonPref("dsp_ad_config", AdTrackingConfig(), ConfigTypeSpec())
    override val imageSkip: BooleanPref
        get() = boolNoop
    override val trackingMaskStrategy: IntPref
        get() = intNoop
    override val trackingUrlEnabled: BooleanPref
        get() = boolNoop
    override val feedAdsEnabled: BooleanPref
        get() = boolNoop
    override val detailAdsEnabled: BooleanPref
        get() = boolNoop
    override val videoAdsEnabled: BooleanPref
        get() = boolNoop
    override val searchBarAdsEnabled: BooleanPref
        get() = boolNoop
    override val adsPreloadEnabled: BooleanPref
        get() = boolNoop
    override val adsDislikeEnabled: BooleanPref
        get() = boolNoop
    override val adsDebugEnabled: BooleanPref
        get() = boolNoop
    override val clickTrackingEnabled: BooleanPref
        get() = boolNoop
    override val adsPreloadCount: IntPref
        get() = intNoop
    override val adsExpireTime: LongPref
        get() = longNoop
    override val adApiConfigs: GsonPref<List<AdApiConfig>>
        get() = GsonPref(prefName, ArrayList(), ListTypeSpec())

    private val prefName = "ad_config"
    /**
     * Every Int setting returns this one pref, and the long, string and boolean settings likewise
     * share theirs. A value written through one setting reads back through all that share it.
     */
    private val intNoop = IntPref("int_noop", 0)
    private val longNoop = LongPref("long_noop", 0L)
    private val stringNoop = StringPref("string_noop", "")
    private val boolNoop = BooleanPref("bool_noop", false)


    override fun applySettings(appSetting: Any) {
    }

    /**
     * Store name, separate from the "ad_config" key used by the Gson-backed prefs.
     */
    override fun getPrefName() = "ad_model_noop"

    override fun getMigrationVersion() = 0

    override fun onMigrate(previousVersion: Int) {
    }

    /**
     * Anonymous TypeToken subclasses keep generic type arguments past erasure. Gson needs this to
     * rebuild List<AdApiConfig> rather than raw maps.
     */
    internal class ConfigTypeSpec : TypeTokenProvider<TypeToken<AdTrackingConfig>>() {
        override fun create() = object : TypeToken<AdTrackingConfig>() {}
    }

    internal class ListTypeSpec : TypeTokenProvider<TypeToken<List<AdApiConfig>>>() {
        override fun create() = object : TypeToken<List<AdApiConfig>>() {}
    }

    internal class ObjectTypeSpec : TypeTokenProvider<TypeToken<AdData>>() {
        override fun create() = object : TypeToken<AdData>() {}
    }
}
