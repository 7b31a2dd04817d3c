/*
 * Builds the ad_info_upload JSON array from JSON text. For banner placements it merges banner and
 * native entries per placement type. When both a banner and a native preloaded entry exist for a
 * type, the placement's provider list decides which one is kept; isAdShowable applies the same
 * first-match rule to an ad's own provider list. findPreloadedAdInfo locates entries and
 * buildPlacementInfo wraps them. Parse or shape errors are reported through ThrowableReporter and
 * replaced by an empty array.
 */
package com.ss.android.application.article.ad.util;

import android.text.TextUtils;

import com.bytedance.ad.symphony.placement.PlacementProviderConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.kit.Logger;

import java.util.Iterator;
import java.util.List;

public class AdInfoJsonComposer {

    private static final String TAG = "AdInfoJsonComposer";

    /**
     * 判断广告是否可展示：hasProxyStatus 为真时可展示，isProxyBound 为真时不可展示，
     * 否则看 provider 列表中 banner 的 provider 是否排在 native 的 provider 之前
     */
    public static boolean isAdShowable(final NativeAd ad) {
        if (null == ad || null == ad.commonData || null == ad.commonData.getConfig()) {
            return false;
        }
        if (ad.hasProxyStatus()) {
            return true;
        }
        if (ad.isProxyBound()) {
            return false;
        }
        // Both IDs come from the shared AdManager singleton for the ad's commonData. If they are
        // equal, the banner check below runs first and the ad counts as showable.
        final int bannerId = AdManager.getInstance(
                BaseApplication.getInstance()).getBannerAdManager().getBannerProviderId(ad.commonData);
        final int nativeId = AdManager.getInstance(
                BaseApplication.getInstance()).getNativeAdManager().getNativeProviderId(ad.commonData);

        // The first ID in the config list that equals bannerId or nativeId decides. For example,
        // list [5, 3, 7] with bannerId 3 and nativeId 7 returns true at 3, while bannerId 7 and
        // nativeId 3 return false. If neither ID appears, the result is false.
        Iterator<Integer> iterator = ad.commonData.getConfig().getProviderIds().iterator();
        while (iterator.hasNext()) {
            int providerId = iterator.next();
            if (providerId == bannerId) {
                return true;
            }
            if (providerId == nativeId) {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断当前 app 是否为指定的几个版本之一
     */
    public static boolean isLocaleEligible() {
        return AppConstants.APP_ID == 1124 || AppConstants.APP_ID == 1125
                    || AppConstants.APP_ID == 1195;
    }

    /**
     * 从adinfo中组装出ad_info_upload json
     */
    public static JsonArray composeAdInfoJson(final JsonParser adInfo, final String key) {
        try {
            long time = System.currentTimeMillis();
            // The key argument is the JSON text itself, parsed with Gson. If the object has no
            // ad_info_upload member, Gson returns null and so does this method. Malformed text or
            // a non-object root lands in the catch.
            JsonArray adInfoUpload = adInfo.parse(key).getAsJsonObject().getAsJsonArray("ad_info_upload");
            Logger.logDebug(TAG, String.format("composeAdInfoUploadJson duration: %d",
                    System.currentTimeMillis() - time));
            return adInfoUpload;
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
            return new JsonArray();
        }
    }

    /**
     * 从adinfo中组装出ad_info_upload json，banner 与 native 都有时按 provider 优先级选取
     */
    public static JsonArray composeBannerAdInfoJson(final JsonParser adInfo,
            final List<String> bannerAdPlacementTypes, final String bannerAdKey,
            final String nativeAdKey, final PlacementProviderConfig preloadedPlacementAdList) {
        try {
            long time = System.currentTimeMillis();
            // Both key arguments are JSON texts. A missing ad_info_upload member gives null, which
            // findPreloadedAdInfo treats as no entry.
            JsonArray bannerAdInfoUpload = adInfo.parse(bannerAdKey).getAsJsonObject()
                    .getAsJsonArray("ad_info_upload");
            JsonArray nativeAdInfoUpload = adInfo.parse(nativeAdKey).getAsJsonObject()
                    .getAsJsonArray("ad_info_upload");

            JsonArray sortedAdInfoUpload = new JsonArray();
            // Output follows the order of bannerAdPlacementTypes, with at most one entry per type.
            for (String adPlacementType : bannerAdPlacementTypes) {
                final JsonObject bannerAdInfoObject = findPreloadedAdInfo(
                        bannerAdInfoUpload, adPlacementType);
                final JsonObject nativeAdInfoObject = findPreloadedAdInfo(
                        nativeAdInfoUpload, adPlacementType);
                if (bannerAdInfoObject != null
                        && nativeAdInfoObject != null) {
                    // If provider_id is missing, get returns null and getAsInt throws. The whole
                    // result then becomes the empty array from the catch, not just this placement.
                    int bannerAdProviderId = bannerAdInfoObject
                            .get("provider_id").getAsInt();
                    int nativeAdProviderId = nativeAdInfoObject
                            .get("provider_id").getAsInt();
                    // The placement's provider list picks the winner: with list [2, 9], banner
                    // provider 9 and native provider 2, the native entry is added. If neither
                    // provider is in the list, nothing is added for this type, so the result can
                    // be shorter than bannerAdPlacementTypes. A null preloadedPlacementAdList or
                    // placement throws and empties the whole result.
                    for (Integer adProviderId : preloadedPlacementAdList.getPlacement(adPlacementType)
                            .getProviderIds()) {
                        if (adProviderId == bannerAdProviderId) {
                            sortedAdInfoUpload.add(buildPlacementInfo(adPlacementType,
                                            bannerAdInfoObject));
                            break;
                        }
                        if (adProviderId == nativeAdProviderId) {
                            sortedAdInfoUpload.add(buildPlacementInfo(adPlacementType,
                                            nativeAdInfoObject));
                            break;
                        }
                    }
                } else if (bannerAdInfoObject != null) {
                    sortedAdInfoUpload.add(buildPlacementInfo(adPlacementType,
                                    bannerAdInfoObject));
                } else if (nativeAdInfoObject != null) {
                    sortedAdInfoUpload.add(buildPlacementInfo(adPlacementType,
                                    nativeAdInfoObject));
                } else {
                    // A type with no preloaded entry on either side still gets an object that
                    // holds only placement_type.
                    sortedAdInfoUpload.add(buildPlacementInfo(adPlacementType, null));
                }
            }

            Logger.logDebug(TAG,
                    String.format("composeAdInfoUploadJson contains banner ad, duration: %d",
                            System.currentTimeMillis() - time));
            return sortedAdInfoUpload;
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
            return new JsonArray();
        }
    }

    private static JsonObject buildPlacementInfo(String placementType, JsonObject preloadedAdInfo) {
        JsonObject assembledPlacementInfo = new JsonObject();
        // An empty placement type and a null preloaded entry are each left out, so both together
        // produce an empty object.
        if (!TextUtils.isEmpty(placementType)) {
            assembledPlacementInfo.addProperty("placement_type",
                    placementType);
        }
        if (preloadedAdInfo != null) {
            assembledPlacementInfo.add("preloaded_ad_info",
                    preloadedAdInfo);
        }
        return assembledPlacementInfo;
    }

    /**
     * Returns null for a null array, an empty type or no match. It is also null when the matched
     * entry lacks preloaded_ad_info.
     */
    private static JsonObject findPreloadedAdInfo(final JsonArray adInfoUpload, final String placementType) {
        if (adInfoUpload == null) {
            return null;
        }

        if (TextUtils.isEmpty(placementType)) {
            return null;
        }

        // The first entry whose placement_type equals the requested type wins. A non-object
        // element makes getAsJsonObject throw IllegalStateException, which reaches the caller's
        // catch.
        for (int i = 0; i < adInfoUpload.size(); i++) {
            JsonObject placementAdInfo = adInfoUpload.get(i).getAsJsonObject();
            if (placementAdInfo != null) {
                JsonElement adPlacementType = placementAdInfo.get("placement_type");
                if (adPlacementType != null && placementType.equals(adPlacementType.getAsString())) {
                    return placementAdInfo.getAsJsonObject("preloaded_ad_info");
                }
            }
        }

        return null;
    }
}
