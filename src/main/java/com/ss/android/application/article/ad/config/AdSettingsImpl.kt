/*
 * Backs AdSettings2 and ConsentService with a PrefStore. Most live values are read through the ads
 * model from AdServiceManager, fetched again on each access, while the many legacy switches all
 * return shared noop prefs. A few prefs are owned by this store: impression counting, failed-ad
 * visibility, the landing-page handler and the tracking switch. getConfig, getWebSettings and
 * getSettings build a new small object per call, whose methods read the current pref values.
 */
package com.ss.android.application.article.ad.config

import com.bytedance.i18n.business.framework.legacy.service.consent.ConsentService
import com.google.gson.reflect.TypeToken
import com.ss.android.application.article.buzzad.AdServiceManager
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.framework.prefs.PrefStore.BooleanPref
import com.ss.android.framework.prefs.PrefStore.GsonPref
import com.ss.android.framework.prefs.PrefStore.IntPref
import com.ss.android.framework.prefs.PrefStore.LongPref
import com.ss.android.framework.prefs.PrefStore.StringPref

class AdSettingsImpl : PrefStore(), AdSettings2, ConsentService {

    /**
     * Every Boolean switch below returns the one shared boolNoop instance (key bool_noop, default
     * false), so a write through any of them is seen by all of them; the Int, Long and String ones
     * share intNoop, longNoop and stringNoop the same way.
     */
    override val adsEnabled: BooleanPref
        get() = boolNoop
    override val apiHost: StringPref?
        get() = stringNoop
    /** The server's ad_data (with the interstitial configs), as AdSettings stores it. */
    override val defaultConfig: GsonPref<AdData?>
        get() = ads.adData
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
     * A new GsonPref is built on each access; it reads key dsp_ad_config with default
     * maxRetryTimes 2 and no regex, and ConfigTypeSpec gives Gson its type.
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
        get() = ads.adApiConfig

    /** The store of the ad switches (AdSettings, which loadConfig fills from the server settings). */
    private val ads get() = AdServiceManager.adModel()

    override fun getPersonalizedAdsSetting(): BooleanPref = ads.usePersonalizedAds

    override fun getGlobalPersonalizedAdsSetting(): BooleanPref = ads.useGlobalPersonalizedAds

    /** The consent to personalised ads is the user's choice of them (privacy settings). */
    override fun getConsentSetting(): BooleanPref = getPersonalizedAdsSetting()

    override fun loadFeedFirstAdAhead(): BooleanPref = ads.preloadFeedFirstAdAhead

    override fun loadBuzzAdOnFeedShow(): BooleanPref = ads.preloadBuzzAdOnFeedShow

    override fun getPreloadEnabled(): BooleanPref = ads.hasSendGaidSwitch

    /**
     * Stored in this store under ad_impression_enabled, off by default.
     */
    private val impressionEnabled = BooleanPref("ad_impression_enabled", false)

    override fun getImpressionEnabled() = impressionEnabled

    private val failedAdVisible = BooleanPref("failed_ad_visible", false)

    /**
     * The values are read when each method is called, not when the object is built.
     */
    override fun getConfig() = object : AdSettings2.Config {
        override fun isFailedAdVisible(): Boolean = failedAdVisible.value

        override fun isUsingTTNet(): Boolean = ads.downloadFileUsingTtnet.value
    }

    /**
     * These five getters hand out the ads model's background and detail-to-feed counter prefs;
     * each returns the ads field on its line, such as enterBackgroundTimes for getRetryLimit.
     */
    override fun getTimeoutSeconds(): IntPref = ads.preEnterBackgroundTime

    override fun getRetryLimit(): IntPref = ads.enterBackgroundTimes

    override fun getBatchSize(): IntPref = ads.preDetailToFeedTime

    override fun getCacheSizeLimit(): IntPref = ads.detailToFeedTimes

    override fun getExpireMillis(): LongPref = ads.preRecodeDate

    override fun getWebSettings() = object : AdSettings2.WebSettings {
        override fun getActLogUrl(): String? = ads.jsActlogUrl.value
    }

    override fun getMinVideoDuration(): IntPref = ads.adPostpatchMinVideoLength

    override fun getPlayedPercentToFetch(): IntPref = ads.adPostpatchLoadAdOpportunity

    /**
     * The default 1 selects the ad browser under getClickHandler's contract.
     */
    private val landingPageHandler = IntPref("ad_landing_page_handler", 1)

    override fun getClickHandler() = landingPageHandler

    /**
     * Tracking is allowed by default; setAdTrackingEnabled writes straight into this pref.
     */
    private val adTrackingEnabled = BooleanPref("ad_tracking_enabled", true)

    override fun getSettings() = object : AdSettings2.TrackingSettings {
        override fun isAdTrackingEnabled(): Boolean = adTrackingEnabled.value

        override fun setAdTrackingEnabled(enabled: Boolean) {
            adTrackingEnabled.value = enabled
        }
    }

    private val prefName = "ad_config"
    private val intNoop = IntPref("int_noop", 0)
    private val longNoop = LongPref("long_noop", 0L)
    private val stringNoop = StringPref("string_noop", "")
    private val boolNoop = BooleanPref("bool_noop", false)


    /**
     * Server settings are applied to the ads model, not to this store.
     */
    override fun applySettings(appSetting: Any) = ads.applySettings(appSetting)

    override fun getPrefName() = "ad_model_noop"

    override fun getMigrationVersion() = 0

    /**
     * Nothing is migrated, whatever previousVersion is.
     */
    override fun onMigrate(previousVersion: Int) {
    }

    /**
     * Each spec's create returns an anonymous TypeToken subclass, which keeps the full generic
     * type, such as List<AdApiConfig>, for Gson at runtime.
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
