/*
 * Chooses one domain family for the backend hosts when the class initializes, then derives every
 * host, https prefix and shared endpoint URL from it. The static block sets hostSuffix,
 * hostSuffixOversea, domainType and webHost from the app id. Oversea builds take them instead from
 * the current locale via updateHostForLocale, and all other builds fall back to the primary
 * family. The final host strings and the build*Url helpers concatenate that suffix, and subclasses
 * such as ApiUrls and StreamApiUrls call the helpers in their own static blocks, which run after
 * this one. Later updateHostForLocale calls change only the four mutable fields.
 */
package com.bytedance.i18n.business.framework.legacy.service.url;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.common.applog.AppLogDomain;
import com.ss.android.framework.locale.LocaleConstants;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.app.LocaleProvider;

import java.util.Locale;

public class HostConfig implements LocaleConstants {
    public static final int apiVersion = AppConstants.API_VERSION;
    public static final String appName = AppConstants.APP_NAME;
    public static final int appId = AppConstants.APP_ID;
    /**
     * The domain suffix every host below is built from, such as ".regional-api.example";
     * updateHostForLocale can reassign it later.
     */
    public static String hostSuffix;
    /**
     * Only iOverseaHost uses this suffix. It differs from hostSuffix for the listed app ids and
     * for oversea builds whose locale is not in primaryLocales.
     */
    public static String hostSuffixOversea;
    public static AppLogDomain domainType;
    /**
     * StreamApiUrls reads this once, for faqUrl, when it initializes.
     */
    protected static String webHost;
    /**
     * Each host is a prefix plus hostSuffix, assigned once in the static block; for example, with
     * ".regional-api.example", logHost is "log.regional-api.example".
     */
    public static final String ichannelHost;
    public static final String iHost;
    public static final String isubHost;
    public static final String logHost;
    /** Host of the app-log exception reports: the log host. */
    public static final String exceptionHost;
    public static final String rtlogHost;
    public static final String i16tbHost;
    public static final String monHost;
    public static final String clientMonitorHost;
    public static final String partnerHost;
    public static final String iOverseaHost;
    public static final String openHost;
    public static final String vasHost;

    public static final String httpsIHost;
    public static final String httpsI16tbHost;

    public static final String httpsIsubHost;
    public static final String httpsIchannelHost;
    public static final String httpsLogHost;
    public static final String httpsRtlogHost;
    public static final String httpsMonHost;
    /**
     * Built from iHost, so it holds the same text as httpsIHost.
     */
    public static final String httpsIAltHost;
    public static final String httpsClientMonitorHost;
    public static final String httpsPartnerHost;
    public static final String httpsIOverseaHost;
    public static final String httpsOpenHost;
    public static final String httpsVasHost;

    /** Scheme and host that the push SDK's requests go to, by the SDK's host kind (i, si, api, srv). */
    public static final String API_URL_PREFIX_PUSH_SDK_I;
    public static final String API_URL_PREFIX_SI;
    public static final String API_URL_PREFIX_API;
    public static final String API_URL_PREFIX_SRV;

    /**
     * Shared endpoints are assembled from /api/{apiVersion}/... paths at the end of the static
     * block.
     */
    public static final String appEventUrl;
    public static final String locationUpdateUrl;
    public static final String appLogConfigUrl;
    public static final String appMonitorUrl;
    public static final String updateDeviceTokenUrl;
    public static final String defaultUrl;

    static {
        // These app ids always use the regional hosts; others pick by locale or fall back to the primary hosts
        if (1125 == appId || 1124 == appId || 1194 == appId || 1195 == appId || 1211 == appId || 1245 == appId || 1342 == appId || 1346 == appId) {
            hostSuffix = ".regional-api.example";
            hostSuffixOversea = ".global-api.example";
            domainType = AppLogDomain.REGIONAL;
            webHost = "portal.headlines.example";
        } else if (isOverseaBuild()) {
            // hostSuffix is still null here, so the comparison inside updateHostForLocale reports
            // a change; the returned flag is ignored.
            updateHostForLocale(LocaleProvider.getInstance().getCurrentLocale());
        } else {
            hostSuffix = ".primary-api.example";
            hostSuffixOversea = ".primary-api.example";
            domainType = AppLogDomain.PRIMARY;
            webHost = "www.newsreader.example";
        }

        // These concatenations read hostSuffix, so they must stay after the branch that sets it;
        // with a null suffix the host would come out as "ichannelnull".
        ichannelHost = "ichannel" + hostSuffix;
        iHost = "i" + hostSuffix;
        isubHost = "isub" + hostSuffix;
        logHost = "log" + hostSuffix;
        exceptionHost = logHost;
        rtlogHost = "rtlog" + hostSuffix;
        i16tbHost = "i16-tb" + hostSuffix;
        monHost = "mon" + hostSuffix;
        clientMonitorHost = "client_monitor" + hostSuffix;
        partnerHost = "partner" + hostSuffix;
        // The only host built from hostSuffixOversea rather than hostSuffix.
        iOverseaHost = "i" + hostSuffixOversea;
        openHost = "open" + hostSuffix;
        vasHost = "vas" + hostSuffix;

        httpsIHost = "https://" + iHost;
        httpsI16tbHost = "https://" + i16tbHost;

        httpsIsubHost = "https://" + isubHost;
        httpsIchannelHost = "https://" + ichannelHost;
        httpsLogHost = "https://" + logHost;
        httpsRtlogHost = "https://" + rtlogHost;
        httpsMonHost = "https://" + monHost;
        httpsIAltHost = "https://" + iHost;
        httpsClientMonitorHost = "https://" + clientMonitorHost;
        httpsPartnerHost = "https://" + partnerHost;
        httpsIOverseaHost = "https://" + iOverseaHost;
        httpsOpenHost = "https://" + openHost;
        httpsVasHost = "https://" + vasHost;
        // The push SDK's i prefix reuses httpsIHost, while si, api and srv are built directly from
        // hostSuffix.
        API_URL_PREFIX_PUSH_SDK_I = httpsIHost;
        API_URL_PREFIX_SI = "https://si" + hostSuffix;
        API_URL_PREFIX_API = "https://api" + hostSuffix;
        API_URL_PREFIX_SRV = "https://srv" + hostSuffix;

        // The build*Url calls read the https* fields, so they must stay below those assignments;
        // earlier calls would read null and give "null/api/...".
        String sb_app_event_api_uri = "/api/" + apiVersion + "/service/app_event";

        appEventUrl = buildLogUrl(sb_app_event_api_uri);

        String sb_location_update_api_uri = "/api/" + apiVersion + "/location/update";
        locationUpdateUrl = buildIUrl(sb_location_update_api_uri);
        String sb_app_log_config_api_uri = "/api/" + apiVersion + "/service/app_log_config";

        appLogConfigUrl = buildLogUrl(sb_app_log_config_api_uri);
        String sb_app_monitor_api_uri = "/api/" + apiVersion + "/service/app_monitor";

        appMonitorUrl = buildMonUrl(sb_app_monitor_api_uri);
        String sb_update_device_token_api_uri = "/api/" + apiVersion + "/service/update_device_token";
        updateDeviceTokenUrl = buildIUrl(sb_update_device_token_api_uri);
        // Equal to httpsIHost.
        defaultUrl = httpsIHost;
    }

    /**
     * True for the listed app ids and for oversea builds whose locale is not in primaryLocales. It
     * reads the mutable field, so it reflects later updateHostForLocale calls.
     */
    public static boolean isRegionalHost() {
        return ".regional-api.example".equals(hostSuffix);
    }

    /** The same question as isRegionalHost(): the regional API domain family is in use. */
    public static boolean isSgsnssdkHost() {
        return isRegionalHost();
    }

    /**
     * Returns false and changes nothing on non-oversea builds. Otherwise it recomputes the four
     * mutable fields for the locale and returns whether hostSuffix changed, ignoring case.
     * Example: with hostSuffix ".regional-api.example" and a locale in primaryLocales, the suffix
     * becomes ".primary-api.example" and the method returns true. The final host fields set at
     * initialization are not recomputed.
     */
    public static boolean updateHostForLocale(Locale locale) {
        if (!isOverseaBuild()) {
            return false;
        } else {
            // Nynorsk and Bokmål are treated as plain Norwegian
            if ("nn".equalsIgnoreCase(locale.getLanguage().toLowerCase(Locale.ENGLISH)) || "nb".equalsIgnoreCase(locale.getLanguage().toLowerCase(Locale.ENGLISH))) {
                locale = LocaleHelper.parseLocale("no_no");
            }

            // This comparison must run before the assignment below, or it would always see the new
            // value and return false.
            boolean hostChanged = !resolveHostSuffix(locale).equalsIgnoreCase(hostSuffix);
            hostSuffix = resolveHostSuffix(locale);
            hostSuffixOversea = isSpecialLocale(locale) ? ".primary-api.example" : ".global-api.example";
            domainType = isSpecialLocale(locale) ? AppLogDomain.PRIMARY : AppLogDomain.REGIONAL;
            webHost = isSpecialLocale(locale) ? "www.newsreader.example" : "portal.headlines.example";
            return hostChanged;
        }
    }

    /**
     * Both the static block and updateHostForLocale gate on this, and the feature flag service is
     * queried on each call. In the static block the listed app ids are checked first, so they use
     * the regional hosts even when this would be true.
     */
    private static boolean isOverseaBuild() {
        boolean isOverseaFlavor = false;
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isOverseaEnabled() || 1117 == appId || 1116 == appId) {
            isOverseaFlavor = true;
        }
        return isOverseaFlavor;
    }

    public static String buildIUrl(String path) {
        return httpsIHost + path;
    }

    public static String buildI16Url(String path) {
        return httpsI16tbHost + path;
    }

    public static String buildIAltUrl(String path) {
        return httpsIAltHost + path;
    }

    public static String buildIsubUrl(String path) {
        return httpsIsubHost + path;
    }

    public static String buildIchannelUrl(String path) {
        return httpsIchannelHost + path;
    }

    public static String buildLogUrl(String path) {
        return httpsLogHost + path;
    }

    public static String buildRtlogUrl(String path) {
        return httpsRtlogHost + path;
    }

    public static String buildMonUrl(String path) {
        return httpsMonHost + path;
    }

    public static String buildClientMonitorUrl(String path) {
        return httpsClientMonitorHost + path;
    }

    public static String buildPartnerUrl(String path) {
        return httpsPartnerHost + path;
    }

    /**
     * Returns the primary suffix for locales in primaryLocales and the regional suffix for all
     * others. Unlike updateHostForLocale, it doesn't check the build type or map nn and nb.
     */
    public static String resolveHostSuffix(Locale locale) {
        if (isSpecialLocale(locale)) {
            return ".primary-api.example";
        } else {
            return ".regional-api.example";
        }
    }

    /**
     * Lower-cases the locale code with the English locale, so the result doesn't depend on the
     * device's default locale, before checking it against primaryLocales.
     */
    private static boolean isSpecialLocale(Locale locale) {
        return LocaleConstants.primaryLocales.contains(LocaleHelper.localeToCode(locale).toLowerCase(Locale.ENGLISH));
    }
}
