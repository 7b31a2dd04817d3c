/*
 * Ignores every argument; besides the null factories, both map conversions return empty maps, so
 * callers see an absent ad and no tracking or log fields.
 */
package com.ss.android.application.article.ad.gateway.impl

import android.content.Context
import com.bytedance.ad.symphony.model.config.AdConfig
import com.bytedance.ad.symphony.model.config.AdPlacement
import com.ss.android.application.article.ad.gateway.AdProvider
import com.ss.android.application.article.ad.gateway.RenderableAd
import com.ss.android.application.article.ad.model.ad.AdData
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.article.ad.model.ad.VideoNativeAd
import org.json.JSONObject

/**
 * Provider that creates no ads: every factory method returns null.
 */
class NoOpAdProvider : AdProvider {
    override fun createAd(
        context: Context,
        adConfig: AdConfig,
        adPlacement: AdPlacement,
        ad: AdData,
        placementType: String,
        logExtra: JSONObject
    ): RenderableAd? {
        // Returns null even for a valid config and placement, so callers must handle a missing ad.
        return null
    }

    override fun createNativeAd(
        context: Context,
        adConfig: AdConfig,
        adPlacement: AdPlacement,
        ad: AdData,
        placementType: String,
        logExtra: JSONObject
    ): VideoNativeAd? {
        // Null instead of a VideoNativeAd, so no video ad reaches the caller.
        return null
    }

    override fun createAdModel(
        context: Context,
        adConfig: AdConfig,
        adPlacement: AdPlacement,
        ad: AdData,
        placementType: String,
        logExtra: JSONObject
    ): AdSource? {
        // Null instead of a plain AdSource, matching the other two factories.
        return null
    }

    override fun toTrackingMap(ad: NativeAd): Map<String, Any> {
        // Read-only empty map; callers that want to add entries must copy it first.
        return emptyMap()
    }

    override fun toLogMap(ad: NativeAd): Map<String, Any> {
        // Same empty, read-only result as toTrackingMap.
        return emptyMap()
    }
}
