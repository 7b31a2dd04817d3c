/*
 * Assembles the JSON extras string sent with feed requests. It can hold ad info, user agent and
 * app id from AdManager, a referrer, a gps_info entry and recent-action data. Fields are added in
 * that order, and any Throwable is reported rather than thrown, so callers always get a JSON
 * string. That string keeps whatever was added before a failure, at minimum "{}". buildInfoParams
 * fills only the ad part, with the fixed location "info", and returns the object unserialized.
 */
package com.ss.android.application.article.feed.helper;

import android.text.TextUtils;

import com.bytedance.common.antifraud.functionlality.LocationProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.location.LocationService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.feed.weather.WeatherEventReporter;
import com.ss.android.application.detailcallback.EventReporter;
import com.ss.android.buzz.PoiItem;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

public class FeedRequestParams {
    public static String buildRequestParams(boolean useGpsWeather, String adExtraInfo, PoiItem poiItem) {
        JsonObject json = new JsonObject();

        try {
            // Ad fields are added only for a non-empty adExtraInfo, which is passed to
            // AdManager.addAdInfo as its location argument.
            if (!StringUtils.isEmpty(adExtraInfo)) {
                addAdParams(adExtraInfo, json);
            }

            addReferrer(json);

            if (useGpsWeather) {
                if (poiItem != null) {
                    // A supplied PoiItem wins over the city name; gps_info then holds a nested
                    // JSON string, not a JSON object.
                    json.addProperty("gps_info", buildGpsInfo(poiItem));
                } else {
                    String weatherAddress = ServiceManager.getServiceOrNull(LocationService.class).getCityName(true);
                    // With an empty city name and GPS weather enabled, no gps_info is written.
                    // Instead exactly one reason is reported, checked in order: missing
                    // permission, then location services off, otherwise "blurry". In every other
                    // case the city name is written as is.
                    if (TextUtils.isEmpty(weatherAddress) && ServiceManager.getServiceOrNull(FeatureFlagService.class).isGpsWeatherEnabled()) {
                        if (!LocationProvider.getInstance(AppContext.context).hasLocationPermission()) {
                            WeatherEventReporter.INSTANCE.reportCannotGetGpsInfo("feed_gps_permission_not_allow");
                        } else if (!LocationProvider.getInstance(AppContext.context).isLocationEnabled()) {
                            WeatherEventReporter.INSTANCE.reportCannotGetGpsInfo("feed_gps_not_open");
                        } else {
                            WeatherEventReporter.INSTANCE.reportCannotGetGpsInfo("feed_gps_blurry");
                        }
                    } else {
                        json.addProperty("gps_info", weatherAddress);
                    }
                }
            }

            EventReporter eventReporter = ServiceManager.getServiceOrNull(EventReporter.class);
            if (eventReporter.isEnabled()) {
                json.add("recent_action_info", eventReporter.createParams());
            }
        } catch (Throwable e) {
            // Nothing propagates from here; properties added before the failure stay in the
            // returned string.
            ThrowableReporter.reportThrowable(e);
        }
        return json.toString();
    }

    public static JsonObject buildInfoParams() {
        JsonObject json = new JsonObject();
        try {
            addAdParams("info", json);
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
        return json;
    }

    private static void addAdParams(String locaion, JsonObject json) {
        BaseApplication application = BaseApplication.getInstance();
        AdManager.getInstance(application).addAdInfo(locaion, json);
        AdManager.getInstance(application).addUserAgent(json);
        AdManager.getInstance(application).addAppId(json);
    }

    private static void addReferrer(JsonObject json) {
        String referrer = AppData.getInstance().getUgReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            json.addProperty("ug_referrer", referrer);
        }
    }

    /**
     * Produces a JSON string of latitude and longitude. When AppConstants.locationEnabled is set
     * and FeatureFlags supplies both coordinate strings, those strings override the PoiItem.
     * Otherwise the PoiItem's coordinates are serialized with Gson, and null is returned if that
     * throws.
     */
    private static String buildGpsInfo(PoiItem loc) {
        if (loc == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        if (AppConstants.locationEnabled && !TextUtils.isEmpty(ServiceManager.getServiceOrNull(FeatureFlags.class).getLongitudeStr()) && !TextUtils.isEmpty(ServiceManager.getServiceOrNull(FeatureFlags.class).getLatitudeStr())) {
            try {
                // A parse failure is swallowed. If longitude parses but latitude does not, the
                // result holds only longitude, e.g. {"longitude":12.5}; if longitude fails first,
                // the result is "{}".
                json.addProperty("longitude", Double.parseDouble(ServiceManager.getServiceOrNull(FeatureFlags.class).getLongitudeStr()));
                json.addProperty("latitude", Double.parseDouble(ServiceManager.getServiceOrNull(FeatureFlags.class).getLatitudeStr()));
            } catch (Exception e) {
            }
            return json.toString();
        } else {
            json.addProperty("latitude", loc.getLatitude());
            json.addProperty("longitude", loc.getLongitude());
            try {
                return GsonProvider.getGson().toJson(json);
            } catch (Exception e) {
            }
            return null;
        }
    }
}
