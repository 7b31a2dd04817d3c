package com.ss.android.application.article.ad.config

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.framework.prefs.PrefStore.BooleanPref
import com.ss.android.framework.prefs.PrefStore.GsonPref
import com.ss.android.framework.prefs.PrefStore.IntPref
import com.ss.android.framework.prefs.PrefStore.LongPref
import com.ss.android.framework.prefs.PrefStore.StringPref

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

    private val personalizedAds = BooleanPref("use_personalized_ads", true)
    private val globalPersonalizedAds = BooleanPref("use_global_personalized_ads", true)
    private val feedFirstAdAhead = BooleanPref("preload_feed_first_ad_ahead", false)
    private val buzzAdOnFeedShow = BooleanPref("preload_buzz_ad_on_feed_show", false)

    override fun getPersonalizedAdsSetting() = personalizedAds

    override fun getGlobalPersonalizedAdsSetting() = globalPersonalizedAds

    override fun loadFeedFirstAdAhead() = feedFirstAdAhead

    override fun loadBuzzAdOnFeedShow() = buzzAdOnFeedShow

    private val personalizeSettingSent = BooleanPref("preload_enabled", false)

    override fun getPreloadEnabled() = personalizeSettingSent

    private val impressionEnabled = BooleanPref("ad_impression_enabled", false)

    override fun getImpressionEnabled() = impressionEnabled

    private val failedAdVisible = BooleanPref("failed_ad_visible", false)
    private val downloadFileUsingTtnet = BooleanPref("download_file_using_ttnet", false)

    override fun getConfig() = object : AdSettings2.Config {
        override fun isFailedAdVisible(): Boolean = failedAdVisible.value

        override fun isUsingTTNet(): Boolean = downloadFileUsingTtnet.value
    }

    private val backstageShownCount = IntPref("interstitial_backstage_shown_count", -1)
    private val backstageCount = IntPref("interstitial_backstage_count", 0)
    private val detailShownCount = IntPref("interstitial_detail_shown_count", -1)
    private val detailLeaveCount = IntPref("interstitial_detail_leave_count", 0)
    private val countersResetTime = LongPref("interstitial_counters_reset_time", 0L)

    override fun getTimeoutSeconds() = backstageShownCount

    override fun getRetryLimit() = backstageCount

    override fun getBatchSize() = detailShownCount

    override fun getCacheSizeLimit() = detailLeaveCount

    override fun getExpireMillis() = countersResetTime

    private val jsActLogUrl = StringPref("js_actlog_url", null)

    override fun getWebSettings() = object : AdSettings2.WebSettings {
        override fun getActLogUrl(): String? = jsActLogUrl.value
    }

    private val minVideoDuration = IntPref("embedded_ad_min_video_duration", 30)
    private val playedPercentToFetch = IntPref("embedded_ad_played_percent_to_fetch", 50)

    override fun getMinVideoDuration() = minVideoDuration

    override fun getPlayedPercentToFetch() = playedPercentToFetch

    private val landingPageHandler = IntPref("ad_landing_page_handler", 1)

    override fun getClickHandler() = landingPageHandler

    private val adTrackingEnabled = BooleanPref("ad_tracking_enabled", true)

    override fun getSettings() = object : AdSettings2.TrackingSettings {
        override fun isAdTrackingEnabled(): Boolean = adTrackingEnabled.value

        override fun setAdTrackingEnabled(enabled: Boolean) {
            adTrackingEnabled.value = enabled
        }
    }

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
    internal class ConfigTypeSpec : PrefStore.Lazy<TypeToken<AdTrackingConfig>>() {
        override fun create() = object : TypeToken<AdTrackingConfig>() {}
    }

    internal class ListTypeSpec : PrefStore.Lazy<TypeToken<List<AdApiConfig>>>() {
        override fun create() = object : TypeToken<List<AdApiConfig>>() {}
    }

    internal class ObjectTypeSpec : PrefStore.Lazy<TypeToken<AdData>>() {
        override fun create() = object : TypeToken<AdData>() {}
    }
}
