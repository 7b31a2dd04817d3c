/*
 * Connects the app to the AdSymphony ad SDK and gives the rest of the app one place to reach it.
 * getInstance creates a single AdManager that keeps the application context and owns one
 * interstitial, one native and one banner sub-manager. init builds a SymphonyConfig from the
 * sub-managers' createLoader configs plus the settings, event and logging callbacks, then starts
 * the SDK and reports statistics in the background. The other methods fill request headers or
 * parameter strings with ad data, or hand work to the sub-managers. Those sub-managers reach the
 * SDK through AdSymphony.getInstance(), so init is expected to run before they are used.
 */
package com.ss.android.application.article.ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ad.symphony.AdSymphony;
import com.bytedance.ad.symphony.SymphonyConfig;
import com.bytedance.ad.symphony.listener.AdEventListener;
import com.bytedance.ad.symphony.listener.AdEventLogger;
import com.bytedance.ad.symphony.manager.config.BannerAdConfig;
import com.bytedance.ad.symphony.manager.config.NativeAdConfig;
import com.bytedance.ad.symphony.setting.SettingFetcher;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticReporter;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.ad.config.AdApiConfig;
import com.ss.android.application.article.ad.config.AdSettings2;
import com.ss.android.application.article.ad.event.AdEventModels;
import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.model.ad.AdEvent;
import com.ss.android.application.article.ad.util.AdInfoJsonComposer;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * AD SDK 相关的入口，提供统一的接口调用
 */
public class AdManager {

    static final String TAG = "AdManager";
    static Context appContext;
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * object to another thread.
     */
    private static volatile AdManager instance;

    private Boolean initialized = false;
    /**
     * The once-only guard that initAds reads. It starts as a copy of the false value in
     * initialized, and later changes to either field do not affect the other.
     */
    private Boolean isInitialized = initialized;
    private JsonParser gson = new JsonParser();
    /**
     * The SDK calls this to download its ad settings. The request URL gets the app's common
     * parameters appended before it is fetched.
     */
    private SettingFetcher settingCallback = new SettingFetcher() {
        @Override
        public JSONObject fetchSetting(String url) {
            Logger.debug(TAG, "request get ad setting,url:" + url);
            String realUrl = ServiceManager.getService(NetClientSettings.class).appendCommonParams(new StringBuilder(url)).toString();
            try {
                String body = ServiceManager.getService(HttpClient.class).fetchByUrl(realUrl);
                // The response body must be a JSON object. A parse failure is caught below just
                // like a network failure.
                return new JSONObject(body);
            } catch (Exception e) {
                Logger.debug(TAG, "network error");
                e.printStackTrace();
            }
            // Reached on any exception, so the SDK receives null rather than an exception when
            // settings cannot be loaded.
            return null;
        }

        @Override
        public String getHost() {
            return HostConfig.iHost;
        }
    };
    /**
     * Forwards each SDK log entry to reportAdEvent. buildConfig attaches it only when
     * AppConstants.enableAdEventLogger is set.
     */
    private AdEventLogger adEventLogger = (eventType, tag, label, value, ext) -> reportAdEvent(eventType, tag, label, value, ext);
    private AdEventListener adEventListener = new AdEventListener() {
        @Override
        public void onEvent(String eventName, Map<String, Object> data) {
            // Wraps the SDK event as a custom ad event. Any failure is reported instead of
            // rethrown, so tracking errors do not propagate into the SDK callback.
            try {
                AdEventTracker.trackCustomEvent(appContext, new AdEventModels.CustomAdEvent(eventName, data));
            } catch (Exception e) {
                ThrowableReporter.reportSafely(e);
            }
        }
    };

    private InterstitialAdManager interstitialAdManager;
    private SymphonyNativeAdManager nativeAdManager;
    private BannerAdManager bannerAdManager;

    /**
     * Each sub-manager receives the application context, not the caller's context, so no Activity
     * is kept alive by this long-lived singleton.
     */
    private AdManager(Context context) {
        appContext = context.getApplicationContext();
        interstitialAdManager = new InterstitialAdManager(appContext);
        nativeAdManager = new SymphonyNativeAdManager(appContext);
        bannerAdManager = new BannerAdManager(appContext);
    }

    /**
     * The context is used only by the first call. Later calls return the existing instance and
     * ignore the argument.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * init symphony
     */
    public void init() {
        // buildConfig calls createLoader on all three sub-managers, so their init listeners and
        // flags are fixed at this point. Calling init a second time passes a freshly built config
        // to AdSymphony.init again.
        AdSymphony.init(buildConfig());
        AdSymphony.setPersonalizedAdsEnabled(
                BuzzAdProvider.INSTANCE.getAdTracker().getPersonalizedAdsSetting().getValue().booleanValue());
        // Statistics go to a thread pool, so init returns without waiting for them.
        reportStatisticsAsync();
    }

    private SymphonyConfig buildConfig() {
        final SymphonyConfig config = new SymphonyConfig(appContext, settingCallback)
                .setExecutor(ThreadPools2.defaultExecutor)
                .setEventListener(adEventListener)
                .setInterstitialConfig(interstitialAdManager.createLoader())
                .setNativeConfig(getNativeAdConfig())
                .setBannerConfig(getBannerAdConfig())
                .setDurationFormatter(DurationFormatter.getInstance());
        if (AppConstants.enableAdEventLogger) config.setEventLogger(adEventLogger);
        return config;
    }

    private NativeAdConfig getNativeAdConfig() {
        return nativeAdManager.createLoader();
    }

    private BannerAdConfig getBannerAdConfig() {
        return bannerAdManager.createLoader();
    }

    private static void reportAdEvent(String eventType, String tag, long label, long value,
                                      JSONObject ext) {
        try {
            AdEvent adEvent = new AdEvent.AdEventBuilder()
                    .setEventType(eventType).setTag(tag).setLabel(label).setValue(value).setExtra(ext).build();
            // Failures while building or applying the event are reported, so an SDK log call never
            // throws.
            ServiceManager.getService(AppStateManager.class).applyAdModel(adEvent);
        } catch (Exception e) {
            ThrowableReporter.reportSafely(e);
        }
    }

    public InterstitialAdManager getInterstitialAdManager() {
        return interstitialAdManager;
    }

    public void refreshNativeAds() {
        nativeAdManager.refreshAds();
    }

    public void preloadVideoLargeAds() {
        nativeAdManager.preloadVideoLargeAds();
    }

    /**
     * 预加载插屏广告，并在需要时刷新原生广告（只执行一次）
     */
    public void initAds() {
        // The flag is read once without the lock as a fast path and checked again inside it. Even
        // when several threads call at the same moment, the preload and the pending refresh run
        // only once.
        if (!isInitialized) {
            synchronized (this) {
                if (isInitialized) {
                    return;
                }
                isInitialized = true;
                interstitialAdManager.preload();
                // This runs a native refresh that refreshAds postponed within its ten-minute
                // window, if there is one. Otherwise it does nothing.
                nativeAdManager.refreshAdsIfPending();
            }
        }
    }

    /**
     * 预加载原生广告
     */
    public void preloadNativeAds() {
        nativeAdManager.preloadBatchAds();
    }

    public SymphonyNativeAdManager getNativeAdManager() {
        return nativeAdManager;
    }

    public BannerAdManager getBannerAdManager() {
        return bannerAdManager;
    }

    /**
     * 在请求参数中添加系统 UA 和 WebView UA
     */
    public void addUserAgent(JsonObject headers) {
        if (headers == null) {
            return;
        }
        // When the http.agent system property is unset, an empty string is sent.
        headers.addProperty("ad_system_user_agent", System.getProperty("http.agent", ""));
        headers.addProperty("ad_user_agent", WebViewHelper.getUserAgent(appContext, null));
    }

    /**
     * 按 apiType 找到对应的广告位配置，在请求参数中添加广告信息
     */
    public void addAdInfo(String apiType, JsonObject headers) {
        // An empty apiType or null headers leave the headers unchanged.
        if (TextUtils.isEmpty(apiType) || headers == null) {
            return;
        }

        List<AdApiConfig> apiConfigs = BuzzAdProvider.INSTANCE.getAdTracker().getAdApiConfigs().getValue();
        if (apiConfigs == null) {
            return;
        }

        // Only the first config whose mApiType equals apiType and whose placement list is non-null
        // is used, and the method returns after it. If no config matches, nothing is added.
        for (AdApiConfig config : apiConfigs) {
            if (!apiType.equals(config.mApiType)) {
                continue;
            }

            List<String> containPlacementTypes = config.mContainPlacementTypes;
            if (containPlacementTypes == null) {
                continue;
            }

            JsonElement adInfoJsonObject;

            String symphonyBizExtras = nativeAdManager.getSymphonyNativeManager().getBizExtras(
                    containPlacementTypes
            );
            // For an eligible locale, the JSON combines banner extras, native extras and the
            // native ad pool. Otherwise it is built from the native extras alone.
            if (AdInfoJsonComposer.isLocaleEligible()) {
                String realTimeNativeBizExtras = bannerAdManager.getAdManager().getBizExtras(
                        containPlacementTypes
                );
                adInfoJsonObject = AdInfoJsonComposer.composeBannerAdInfoJson(
                        gson,
                        containPlacementTypes,
                        realTimeNativeBizExtras,
                        symphonyBizExtras,
                        nativeAdManager.getAdManager()
                );
            } else {
                adInfoJsonObject = AdInfoJsonComposer.composeAdInfoJson(gson, symphonyBizExtras);
            }

            try {
                // Any failure here is swallowed, and the method still returns without trying the
                // remaining configs.
                headers.add("ad_info_upload", adInfoJsonObject);
            } catch (Exception e) {
            }

            return;
        }
    }

    /**
     * 默认的展示 SDK 传过来的请求参数
     *
     * @return the default request params
     */
    public String buildDefaultAdParams() {
        // Same as buildAdParams with an empty mode.
        return buildAdParams("");
    }

    /**
     * 创建 SDK 的请求参数
     *
     * @param mode 请求模式，为空时不添加
     * @return 请求参数的字符串，出错时为 null
     */
    public String buildAdParams(String mode) {
        // Stays null when any step below throws, including a setting whose value cannot be read as
        // a boolean.
        String params = null;

        try {
            JSONObject innerJsonObject = new JSONObject();
            // Boolean settings are sent as 1 or 0. For example, personalized ads on and location
            // off give {"enable_personalized_ads":1,"enable_location":0,...}.
            innerJsonObject.put("enable_personalized_ads",
                    BuzzAdProvider.INSTANCE.getAdTracker().getPersonalizedAdsSetting().getValue() ? 1 : 0);
            innerJsonObject.put("enable_location", AppLocalSettings.getInstance()
                    .gdprLocationAllowed.getValue() ? 1 : 0);

            if (!StringUtils.isEmpty(mode)) {
                innerJsonObject.put("mode", mode);
            }

            String operator = ActivityUtils.getNetworkOperator(appContext);
            if (!TextUtils.isEmpty(operator)) {
                // mcc_mnc is added only when the network operator string is non-empty.
                innerJsonObject.put("mcc_mnc", operator);
            }

            innerJsonObject.put("enable_global_personalized_ads",
                    ServiceManager.getService(AdSettings2.class).getGlobalPersonalizedAdsSetting().getValue() ? 1 : 0);

            params = innerJsonObject.toString();
        } catch (Exception ignored) {
        }

        return params;
    }


    /**
     * @return seconds since the last ad show, or -2 if there is none
     */
    public int getElapsedSeconds() {
        // The stored time is in milliseconds. A last show at 1,000,000 with the clock at 1,061,500
        // gives 61,500 / 1000 = 61 seconds. A stored value of 0 or below gives -2.
        return AppLocalSettings.getInstance().adLastShowTime.getValue() > 0 ? (int) ((System.currentTimeMillis() - AppLocalSettings.getInstance().adLastShowTime.getValue()) / 1000) : -2;
    }

    public void addAppId(JsonObject headers) {
        // Nothing is added when headers is null or the legacy app id is empty.
        if (headers == null || TextUtils.isEmpty(AppConstants.legacyAppId)) {
            return;
        }

        headers.addProperty("legacy_app_id", AppConstants.legacyAppId);
    }

    private void reportStatisticsAsync() {
        ThreadPools2.submit(() -> reportStatistics());
    }

    private static void reportStatistics() {
        ServiceManager.getService(StatisticReporter.class).report();

        // 上报广告个性化设置
        AdEventTracker.trackPersonalizeSetting(ServiceManager.getService(AdSettings2.class).getGlobalPersonalizedAdsSetting().getValue());
    }
}
