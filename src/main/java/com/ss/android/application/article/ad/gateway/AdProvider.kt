/*
 * Contract that turns ad data, config and placement into one of three ad shapes, and flattens a
 * native ad into key-value maps for tracking and for logging. All three factory methods take the
 * same six inputs and may return null.
 */
package com.ss.android.application.article.ad.gateway

import android.content.Context
import com.bytedance.ad.symphony.model.config.AdConfig
import com.bytedance.ad.symphony.model.config.AdPlacement
import com.ss.android.application.article.ad.model.ad.AdData
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.article.ad.model.ad.VideoNativeAd
import org.json.JSONObject

/**
 * Builds ad objects from placement data.
 */
interface AdProvider {
    /**
     * The nullable return lets a provider decline a placement, as NoOpAdProvider does for every
     * call.
     */
    fun createAd(
        context: Context,
        adConfig: AdConfig,
        adPlacement: AdPlacement,
        ad: AdData,
        placementType: String,
        logExtra: JSONObject
    ): RenderableAd?

    fun createNativeAd(
        context: Context,
        adConfig: AdConfig,
        adPlacement: AdPlacement,
        ad: AdData,
        placementType: String,
        logExtra: JSONObject
    ): VideoNativeAd?

    fun createAdModel(
        context: Context,
        adConfig: AdConfig,
        adPlacement: AdPlacement,
        ad: AdData,
        placementType: String,
        logExtra: JSONObject
    ): AdSource?

    fun toTrackingMap(ad: NativeAd): Map<String, Any>

    /**
     * Separate from toTrackingMap, so an implementation can return different keys for logging than
     * for tracking.
     */
    fun toLogMap(ad: NativeAd): Map<String, Any>
}
