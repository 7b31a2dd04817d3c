/*
 * Builds ad models for an AdProvider and turns a NativeAd into maps for logging and tracking. The
 * three create methods each pass their inputs straight to one model's constructor and return it as
 * the type the provider expects. The two map methods read from an existing ad and keep no state,
 * so they can be called in any order.
 */
package com.ss.android.application.article.ad.model.ad

import android.content.Context
import com.bytedance.ad.symphony.model.config.AdConfig
import com.bytedance.ad.symphony.model.config.AdPlacement
import com.ss.android.application.article.ad.gateway.AdProvider
import com.ss.android.application.article.ad.gateway.RenderableAd
import com.ss.android.framework.statistic.helper.StatisticHelper
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Generates ad by passing params.
 */
class AdModelFactory : AdProvider {
    /**
     * Yields a VastAdModel typed only as a RenderableAd, so callers see just that interface.
     */
    override fun createAd(context: Context, adConfig: AdConfig, adPlacement: AdPlacement,
        ad: AdData, placementType: String, logExtra: JSONObject): RenderableAd =
        VastAdModel(context, adConfig, adPlacement, ad, placementType, logExtra)

    override fun createNativeAd(context: Context, adConfig: AdConfig, adPlacement: AdPlacement,
        ad: AdData, placementType: String, logExtra: JSONObject): VideoNativeAd =
        // The model takes a load listener where the placement stands; the ad is built from data
        // already loaded, so it has none.
        NativeAdModel(context, adConfig, null, ad, placementType, logExtra)

    override fun createAdModel(context: Context, adConfig: AdConfig, adPlacement: AdPlacement,
        ad: AdData, placementType: String, logExtra: JSONObject): AdSource =
        TrackedNativeAd(context, adConfig, adPlacement, ad, placementType, logExtra)

    /**
     * The result is whatever StatisticHelper builds from the ad's event param helper and track
     * params.
     */
    override fun toLogMap(ad: NativeAd): Map<String, Any> {
        return StatisticHelper.parseAdParams(ad.getEventParamHelper(), ad.getTrackParams())
    }

    override fun toTrackingMap(ad: NativeAd): Map<String, Any> {
        // ConcurrentHashMap rejects null values, so each of the four properties read below must be
        // non-null or put throws.
        val raw = ConcurrentHashMap<String, Any>(32)
        raw["log_pb"] = ad.headline
        raw["impr_id"] = ad.subtitle
        raw["ad_style"] = ad.adStyle
        raw["ad_substyle"] = ad.displayType
        return raw
    }
}
