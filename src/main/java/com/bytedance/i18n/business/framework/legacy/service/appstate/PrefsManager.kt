package com.bytedance.i18n.business.framework.legacy.service.appstate

import com.ss.android.framework.prefs.PrefStore

interface PrefsManager {
    fun addObserver(listener: EventConfig)

    fun removeObserver(listener: LegacyConfig)

    /**
     * payload may be null.
     */
    fun setSession(payload: SessionPayload?)

    /**
     * Each getter returns one typed PrefStore pref: Long, String, Gson or Int.
     */
    fun getRepository(): PrefStore.LongPref

    fun getPrimary(): PrefStore.StringPref

    fun getSecondary(): PrefStore.StringPref

    fun getHandlers(): PrefStore.GsonPref<UrlRulesConfig>

    fun getOptions(): PrefStore.GsonPref<List<String>>

    fun getConfig(): PrefStore.StringPref

    fun getCache(): PrefStore.IntPref

    /** Counts one heart beat of the event log (a v1 event cached). */
    fun onHeartBeat()

    /** Whether the cached events reach [batchSize], so a batch report is due. */
    fun shouldReport(batchSize: Int): Boolean

    /** A batch was reported: the count starts again. */
    fun onReport()
}
