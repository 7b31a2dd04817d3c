package com.ss.android.application.article.buzzad

import com.ss.android.application.article.ad.config.AdSettings

/**
 * Holds the one store of the ad switches (AdSettings) that the ad pages read.
 */
object AdServiceManager {
    private val settings by lazy { AdSettings() }

    @JvmStatic
    fun adModel(): AdSettings = settings
}
