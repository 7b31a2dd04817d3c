package com.ss.android.application.article.ad.config

import com.ss.android.framework.prefs.PrefStore.BooleanPref
import com.ss.android.framework.prefs.PrefStore.GsonPref
import com.ss.android.framework.prefs.PrefStore.IntPref
import com.ss.android.framework.prefs.PrefStore.LongPref
import com.ss.android.framework.prefs.PrefStore.StringPref

/**
 * Ad switches and limits, each exposed as a persisted preference.
 */
interface AdSettings2 {
    /**
     * Takes an untyped settings object; the implementation decides how to read it.
     */
    fun applySettings(appSetting: Any)

    val adsEnabled: BooleanPref
    /**
     * apiHost, adsShownIndex, adsDismissIntervalInDays and dspAdsTrackingConfig are nullable, so
     * callers must handle null.
     */
    val apiHost: StringPref?
    val defaultConfig: GsonPref<AdData?>
    val adsShownInterval: IntPref
    val adsShownIntervalInSearchBar: IntPref
    val adsShownIndex: IntPref?
    val adsShownRepetitionInMinute: IntPref
    val adsDismissIntervalInDays: IntPref?
    val dspAdsTrackingConfig: GsonPref<AdTrackingConfig?>?
    val imageSkip: BooleanPref
    val trackingMaskStrategy: IntPref
    val trackingUrlEnabled: BooleanPref
    val feedAdsEnabled: BooleanPref
    val detailAdsEnabled: BooleanPref
    val videoAdsEnabled: BooleanPref
    val searchBarAdsEnabled: BooleanPref
    val adsPreloadEnabled: BooleanPref
    val adsDislikeEnabled: BooleanPref
    val adsDebugEnabled: BooleanPref
    val clickTrackingEnabled: BooleanPref
    val adsPreloadCount: IntPref
    val adsExpireTime: LongPref
    val adApiConfigs: GsonPref<List<AdApiConfig>>

    /**
     * Whether ads may use personalized targeting; the user's choice.
     */
    fun getPersonalizedAdsSetting(): BooleanPref

    fun canUsePersonalizedAds(): BooleanPref = getPersonalizedAdsSetting()

    fun getGlobalPersonalizedAdsSetting(): BooleanPref

    /**
     * Whether the first feed ad is preloaded as soon as the ad SDK is ready.
     */
    fun loadFeedFirstAdAhead(): BooleanPref

    /**
     * Whether the ad SDK's cold start event waits for the feed to show.
     */
    fun loadBuzzAdOnFeedShow(): BooleanPref

    fun getWebSettings(): WebSettings

    /** The shortest video (seconds) after which an embedded ad is fetched. */
    fun getMinVideoDuration(): IntPref

    /** How much of such a video (percent) has played when its embedded ad is fetched. */
    fun getPlayedPercentToFetch(): IntPref

    /** Which page opens an ad's landing url: 1 the ad browser, otherwise the app's web page. */
    fun getClickHandler(): IntPref

    /** Whether ads may track the user: the advertising id's limit-ad-tracking flag, inverted. */
    fun getSettings(): TrackingSettings

    interface TrackingSettings {
        fun isAdTrackingEnabled(): Boolean

        fun setAdTrackingEnabled(enabled: Boolean)
    }

    fun getConfig(): Config

    /**
     * How failed ads and ad downloads behave.
     */
    interface Config {
        /**
         * Whether a feed ad whose load failed still takes its place in the feed.
         */
        fun isFailedAdVisible(): Boolean

        /**
         * Whether ad files (splash images) are downloaded through TTNet.
         */
        fun isUsingTTNet(): Boolean
    }

    /**
     * Set once the global personalized-ads setting has been reported.
     */
    fun getPreloadEnabled(): BooleanPref

    /**
     * Whether feed ads count their impressions as shown (the ad label shows, a non-download video
     * ad plays by itself).
     */
    fun getImpressionEnabled(): BooleanPref

    /**
     * Interstitial counters (InterstitialAdHelper): the backstage count at which the last ad closed.
     */
    fun getTimeoutSeconds(): IntPref

    /** How often the app went to the background since the daily reset. */
    fun getRetryLimit(): IntPref

    /** The detail-leave count at which the last detail ad closed. */
    fun getBatchSize(): IntPref

    /** How often a detail page was left since the daily reset. */
    fun getCacheSizeLimit(): IntPref

    /** When the interstitial counters were last reset (ms). */
    fun getExpireMillis(): LongPref

    /**
     * Settings of the ad landing pages.
     */
    interface WebSettings {
        /**
         * The act-log url template whose {{ad_id}} the page's ad id replaces, or null when unset.
         */
        fun getActLogUrl(): String?
    }
}
