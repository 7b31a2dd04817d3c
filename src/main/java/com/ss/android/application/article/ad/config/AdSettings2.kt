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
}
