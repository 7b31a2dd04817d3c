package com.ss.android.framework.retrofit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.bytedance.framwork.core.monitor.ApiMonitor;
import com.bytedance.i18n.business.framework.init.service.AntiFraudHandler;
import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleCallback;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleHooks;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.CustomNetworkUnavailableException;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientOptions;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.UrlModifier;
import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.PrefsManager;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ApiStatisticsService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.RequestTracker;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.tokensdk.TokenSdkProvider;
import com.ss.android.buzz.util.clientab.ClientABTestManager;
import com.ss.android.framework.appconfig.DomainConfigManager;
import com.ss.android.framework.retrofit.okhttp.CallFactory;
import com.ss.android.framework.retrofit.okhttp.TimingEventListener;
import com.ss.android.framework.retrofit.preload.GzipRequestInterceptor;
import com.ss.android.framework.retrofit.preload.PreloadInterceptor;
import com.ss.android.framework.retrofit.preload.RetryInterceptor;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.ApiRequestLog;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.app.PushDataStore;
import com.ss.android.utils.app.UrlUtils;
import com.ss.android.utils.AppEnv;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.aa;
import okhttp3.j;
import okhttp3.s;
import okhttp3.t;
import okhttp3.w;
import okhttp3.y;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class BaseApiClient extends TtnetAwareBase {
    private static final String baseUrl;
    public static final String[] retryParamNames;
    private static final AtomicBoolean deviceIdsSaveScheduled;
    static Context appContext;
    private static UrlProcessor urlProcessor;
    public static String sessionKey;
    protected static volatile CookieManager cookieManager;
    public static UrlModifier netClient;
    private static boolean youtubeEnabled;
    protected com.google.gson.n gson;
    protected t retryInterceptor;
    protected t unsignedInterceptor;
    protected t signedInterceptor;
    private t commonHeaderInterceptor;
    protected t userAgentInterceptor;
    protected t networkInterceptor;
    private t tokenInterceptor;
    protected w httpClient;
    protected w signedHttpClient;
    protected w userAgentHttpClient;
    protected Retrofit.Builder retrofitBuilder;
    protected Retrofit.Builder signedRetrofitBuilder;
    protected Retrofit.Builder userAgentRetrofitBuilder;

    public static CookieManager getCookieManager() {
        if (cookieManager == null) {
            synchronized (BaseApiClient.class) {
                if (BaseApiClient.cookieManager == null) {
                    try {
                        // CookieManager is created with a delay on API 19.
                        if (Build.VERSION.SDK_INT == 19) {
                            Thread.sleep(1500L);
                        }
                        BaseApiClient.cookieManager = CookieManager.getInstance();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return BaseApiClient.cookieManager;
    }

    public static List<Protocol> getProtocols() {
        if (ServiceManager.getService(NetClientOptions.class).getSettings().getHttp1OnlyMode().intValue() == 1
                || Build.VERSION.SDK_INT == 19
                || ServiceManager.getService(FeatureFlags.class).isHttp2Disabled()) {
            return okhttp3.internal.c_2.a(new Protocol[]{Protocol.HTTP_1_1});
        }
        return okhttp3.internal.c_2.a(
                new Protocol[]{Protocol.HTTP_2, Protocol.SPDY_3, Protocol.HTTP_1_1});
    }

    public static void setAppContext(final Context appContext) {
        BaseApiClient.appContext = appContext.getApplicationContext();
    }

    public static void setSessionKey(final String s) {
        BaseApiClient.sessionKey = UrlUtils.hash(s);
    }

    public static void setYoutubeEnabled(final boolean youtubeEnabled) {
        BaseApiClient.youtubeEnabled = youtubeEnabled;
    }

    public static void setUrlProcessor(final UrlProcessor urlProcessor) {
        BaseApiClient.urlProcessor = urlProcessor;
    }

    public static void setNetClient(final UrlModifier netClient) {
        BaseApiClient.netClient = netClient;
    }

    public static HttpUrl.Builder applyUrlProcessor(final HttpUrl.Builder builder) {
        if (builder == null) {
            return builder;
        }
        final UrlProcessor urlProcessor = BaseApiClient.urlProcessor;
        if (urlProcessor != null) {
            return urlProcessor.process(builder);
        }
        return builder;
    }

    public static String buildUrlWithParams(final String s) {
        return appendCommonParams(new StringBuilder(s)).toString();
    }

    public static StringBuilder appendCommonParams(final StringBuilder sb) {
        if (sb.toString().indexOf(63) < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append(UrlUtils.encodeParams(getCommonParams(), "UTF-8"));
        return sb;
    }

    public static Map<String, String> getCommonParams() {
        return buildCommonParams(false);
    }

    public static Map<String, String> buildCommonParams(final boolean lightweight) {
        final Context appContext = BaseApiClient.appContext;
        if (appContext == null) {
            return null;
        }
        if (!lightweight) {
            final ContextCallbackHolder.ContextCallback callback = ContextCallbackHolder.getCallback();
            if (callback != null) {
                callback.onContext(BaseApiClient.appContext);
            }
            ServiceManager.getService(AppStateManager.class).onBeforeRequest();
        }
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        final ConcurrentHashMap<String, String> deviceIds = new ConcurrentHashMap<String, String>();
        try {
            if (!AppEnv.isPushProcess() && !AppEnv.isMessageProcess()) {
                ServiceManager.getService(AppStateManager.class).fillDeviceIds(deviceIds, lightweight);
                appendDeviceIds(deviceIds);
            } else {
                PushDataStore.readIds(appContext, deviceIds);
                if (Logger.isDebugEnabled()) {
                    Logger.debug("PushService", "idmap = " + StringUtils.mapToString(deviceIds));
                }
            }
        } catch (Exception ex) {
            ServiceManager.getService(AppStateManager.class).fillDeviceIds(deviceIds, lightweight);
        }
        final String enterClientAb = ClientABTestManager.getEnterClientAb();
        if (!StringUtils.isEmpty(enterClientAb)) {
            params.put("enter_client_ab", enterClientAb);
        }
        final String coldStart = ClientABTestManager.getColdStart();
        if (!StringUtils.isEmpty(coldStart)) {
            params.put("cold_start", coldStart);
        }
        final String installId = deviceIds.get("install_id");
        if (!StringUtils.isEmpty(installId)) {
            params.put("iid", installId);
        }
        final String deviceId = deviceIds.get("device_id");
        if (!StringUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        final String cdid = com.ss.android.deviceregister.cdid.CdidHelper.getCdid(appContext);
        if (!StringUtils.isEmpty(cdid)) {
            params.put("cdid", cdid);
        }
        String openUdid = deviceIds.get("openudid");
        if (!lightweight && StringUtils.isEmpty(openUdid)) {
            openUdid = "";
            try {
                openUdid = com.ss.android.deviceregister.OpenUdidProvider.getInstance(BaseApplication.getInstance()).getOpenUdid(true);
            } catch (Throwable ignored) {
            }
        }
        if (!StringUtils.isEmpty(openUdid)) {
            params.put("openudid", openUdid);
        }
        final String gaid = deviceIds.get("gaid");
        if (!TextUtils.isEmpty(gaid)) {
            params.put("gaid", gaid);
        }
        String accessType;
        if (lightweight) {
            accessType = "WIFI";
        } else {
            accessType = NetworkUtils.getNetworkAccessType(appContext);
        }
        if (!StringUtils.isEmpty(accessType)) {
            params.put("ac", accessType);
        }
        final String fingerprint = ServiceManager.getService(AntiFraudHandler.class).getFingerprint();
        if (!TextUtils.isEmpty(fingerprint)) {
            params.put("fp", fingerprint);
        }
        final DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        params.put("dpi", String.valueOf(displayMetrics.densityDpi));
        params.put("resolution", displayMetrics.heightPixels + "*" + displayMetrics.widthPixels);
        params.put("channel", "gp");
        params.put("aid", String.valueOf(AppConstants.aid));
        params.put("app_version", AppConstants.versionName);
        params.put("app_version_minor", AppConstants.versionNameMinor);
        params.put("device_platform", "android");
        params.put("device_type", Build.MODEL);
        params.put("brand", Build.MANUFACTURER);
        params.put("os", "android");
        params.put("version_code", AppConstants.versionName);
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("hevc_supported", "1");
        try {
            final String release = Build.VERSION.RELEASE;
            params.put("os_version", release != null && release.length() > 10 ? release.substring(0, 10) : release);
        } catch (Exception ex2) {
        }
        final String uuid = AppLog.getUuid(appContext);
        if (!NetworkErrorUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        final TimeZone timeZone = Calendar.getInstance().getTimeZone();
        if (timeZone != null) {
            params.put("tz_offset", String.valueOf(timeZone.getOffset(System.currentTimeMillis()) / 1000));
            params.put("tz_name", timeZone.getID());
        }
        final String sysLanguage = LocaleHelper.getSystemLanguage(appContext);
        if (!StringUtils.isEmpty(sysLanguage)) {
            params.put("sys_language", sysLanguage);
        }
        final String sysRegion = LocaleHelper.getSystemRegion(appContext);
        if (!StringUtils.isEmpty(sysRegion)) {
            params.put("sys_region", sysRegion.toLowerCase());
        }
        final Locale locale = AppData.getInstance().getLocale();
        final String language = LocaleHelper.getLanguage(locale);
        final String uiLanguage = LocaleHelper.getLanguage(AppLocaleManager.getLocale());
        if (!StringUtils.isEmpty(language)) {
            params.put("language", language);
        }
        if (!StringUtils.isEmpty(uiLanguage)) {
            params.put("ui_language", uiLanguage);
        }
        final String country = locale.getCountry();
        if (!StringUtils.isEmpty(country)) {
            params.put("region", country.toLowerCase(Locale.US));
        }
        String simRegion = LocaleHelper.getSimRegion(appContext);
        if (simRegion == null) {
            simRegion = "";
        }
        params.put("sim_region", simRegion);
        final String radio = NetworkErrorUtils.getRadioType(appContext);
        if (!StringUtils.isEmpty(radio)) {
            params.put("radio", radio);
        }
        params.put("youtube", youtubeEnabled ? "1" : "0");
        params.put("original_channel", AppSettings.getInstance().getOriginalChannel());
        params.put("version_code", String.valueOf(AppConstants.versionCode));
        params.put("device_brand", Build.BRAND);
        params.put("update_version_code", String.valueOf(AppConstants.updateVersionCode));
        params.put("manifest_version_code", String.valueOf(AppConstants.versionCode));
        final String abVersion = ServiceManager.getService(PrefsManager.class).getAbSettings().getAbVersion();
        if (!TextUtils.isEmpty(abVersion)) {
            params.put("ab_version", abVersion);
        }
        params.put("app_version_minor", AppConstants.versionNameMinor);
        params.put("release_build", AppData.getInstance().getReleaseBuild());
        if (!TextUtils.isEmpty(AppConstants.legacyAppId)) {
            params.put("legacy_app_id", AppConstants.legacyAppId);
        }
        if (AppConstants.reportNetClientInfo) {
            params.put("tech_netclient_type", String.valueOf(ServiceManager.getService(NetClientConfig.class).getNetClientType()));
            params.put("tech_cronet_enabled", String.valueOf(ServiceManager.getService(NetClientConfig.class).isCronetEnabled()));
        }
        ServiceManager.getService(LifecycleCallback.class).onBuildParams(params);
        ServiceManager.getService(LifecycleHooks.class).onBuildParams(params);
        return params;
    }

    public static void reportResponseStats(final String url, final aa response, final long startTime, final boolean isAsync, final NetworkResult task_api) {
        if (!StringUtils.isEmpty(url) && response != null && BaseApiClient.appContext != null) {
            final boolean success = response.d();
            final ApiRequestLog apiRequestLog = new ApiRequestLog("API", url, success, task_api);
            apiRequestLog.startTime = startTime;
            apiRequestLog.responseCode = response.c();
            apiRequestLog.exception = (success ? null : new HttpResponseException(response.c(), response.e()));
            ServiceManager.getService(ApiStatisticsService.class).report(BaseApiClient.appContext, apiRequestLog);
            final JSONObject task_alog = new JSONObject();
            NetworkErrorUtils.putExtraInfo(task_api.extraInfo, null, task_alog);
            ApiMonitor.reportApiCall(startTime, System.currentTimeMillis(), url, "", null, response.c(), task_alog);
            if (!success) {
                ApiMonitor.reportApiError(startTime, System.currentTimeMillis(), url, "", null, response.c(), task_alog);
            }
            Logger.debug("ApiClient", "handleResponseData, success-->" + success + "url-->" + url);
        }
    }

    protected <T> T executeCall(final Call<T> call, final List<s> list) throws Exception {
        return this.executeCall(call, list, false);
    }

    protected <T> T executeCall(final Call<T> call, final List<s> list, final boolean skipPrepare) throws Exception {
        try {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                throw new CustomNetworkUnavailableException("Network Unavailable");
            }
            if (!skipPrepare) {
                ServiceManager.getService(AppStateManager.class).onBeforeRequest();
            }
            final Response<T> execute = call.execute();
            RequestTracker.getInstance().recordResponse(execute);
            if (list != null) {
                list.add(execute.headers().c().a());
            }
            return this.parseResponse(call, execute);
        } catch (CustomIOException ex) {
            throw ex.getOriginException();
        } catch (Exception ex2) {
            Logger.error("RequestContext", "", ex2);
            throw ex2;
        }
    }

    protected <T> T executeCall(final Call<T> call, final List<s> list, final Map<String, String> map) throws Exception {
        try {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                throw new CustomNetworkUnavailableException("Network Unavailable");
            }
            ServiceManager.getService(AppStateManager.class).onBeforeRequest();
            final Response<T> execute = call.execute();
            RequestTracker.getInstance().recordResponse(execute);
            if (list != null) {
                list.add(execute.headers().c().a());
            }
            if (map != null) {
                final s headers = execute.headers();
                if (headers != null) {
                    for (final String name : headers.b()) {
                        map.put(name, headers.a(name));
                    }
                }
            }
            return this.parseResponse(call, execute);
        } catch (CustomIOException ex) {
            throw ex.getOriginException();
        } catch (Exception ex2) {
            Logger.error("RequestContext", "", ex2);
            throw ex2;
        }
    }

    protected String recordSessionId(final String s) {
        RequestTracker.getInstance().recordSessionId(s);
        return s;
    }

    private <T> T parseResponse(final Call<T> call, final Response<T> response) throws JSONException, HttpResponseException {
        if (response.isSuccessful()) {
            return response.body();
        }
        final JSONObject task_obj = new JSONObject();
        final s headers = response.headers();
        if (headers != null) {
            for (final String name : headers.b()) {
                task_obj.put(name, headers.a(name));
            }
        }
        throw new HttpResponseException(response.code(), call.request().b() + "\n" + response.code() + "\n" + task_obj.toString(2) + "\n" + response.message());
    }

    public com.google.gson.m parseJson(final String task_response) {
        return this.gson.a(task_response).m();
    }

    public com.google.gson.m toJsonObject(final Object o) {
        return GsonProvider.getInstance().a(o).m();
    }

    private static Map<String, String> parseQueryParams(final String s) {
        final LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty((CharSequence) s)) {
            return linkedHashMap;
        }
        try {
            UrlUtils.parseQuery(s, linkedHashMap);
            return linkedHashMap;
        } catch (IOException ex) {
            ThrowableReporter.report(ex);
            return linkedHashMap;
        }
    }

    public static void addCommonParams(final HttpUrl.Builder builder, final String s) {
        addCommonParams(builder, s, false);
    }

    public static void addCommonParams(final HttpUrl.Builder builder, final String s, final boolean lightweight) {
        if (builder != null && !TextUtils.isEmpty(s)) {
            final Map<String, String> buildCommonParams = buildCommonParams(lightweight);
            final Map<String, String> queryParams = parseQueryParams(s);
            if (buildCommonParams != null) {
                for (final Map.Entry<String, String> entry : buildCommonParams.entrySet()) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    if (StringUtils.isEmpty(key)) {
                        continue;
                    }
                    if (queryParams != null && queryParams.containsKey(key)) {
                        // Only replace parameters that are present in the URL without a value.
                        if (!TextUtils.isEmpty((CharSequence) queryParams.get(key)) || TextUtils.isEmpty((CharSequence) value)) {
                            continue;
                        }
                        builder.g(key);
                        builder.a(key, value);
                    } else {
                        builder.a(key, value);
                    }
                }
            }
        }
    }

    public static String getSessionId(final String s) {
        if (!TextUtils.isEmpty((CharSequence) s)) {
            for (final String part : s.split("; ")) {
                if (!TextUtils.isEmpty((CharSequence) part) && part.startsWith("sessionid=") && part.length() > 10) {
                    return part.substring(10);
                }
            }
        }
        return null;
    }

    private static void appendDeviceIds(final Map<String, String> map) {
        if (BaseApiClient.appContext != null && map != null && map.size() > 0 && BaseApiClient.deviceIdsSaveScheduled.compareAndSet(false, true) && TextUtils.isEmpty(PushDataStore.getId(BaseApiClient.appContext, 1))) {
            final HashMap task_copy = new HashMap<String, String>(map);
            ThreadPools2.getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(PushDataStore.getId(BaseApiClient.appContext, 1))) {
                        PushDataStore.saveIds(BaseApiClient.appContext, (Map) task_copy);
                    }
                }
            });
        }
    }

    static {
        baseUrl = HostConfig.httpsIHost;
        retryParamNames = new String[]{"retry_count"};
        deviceIdsSaveScheduled = new AtomicBoolean(false);
        BaseApiClient.youtubeEnabled = false;
    }

    public BaseApiClient() {
        this.gson = new com.google.gson.n();
        this.retryInterceptor = new t() {
            @Override
            public aa a(final t.a_2 chain) throws IOException {
                try {
                    return chain.a(chain.a());
                } catch (IOException ex) {
                    // Retry the request over plain HTTP when the host allows it.
                    if (!DomainConfigManager.isHttpFallbackAllowed(chain.a().b().f(), chain.a().i())) {
                        throw ex;
                    }
                    final y.a_2 builder = chain.a().g();
                    final HttpUrl httpUrl = chain.a().b().p().a("http").c();
                    final y httpRequest = builder.a(httpUrl).c();
                    final NetworkResult networkResult = (NetworkResult) httpRequest.f();
                    networkResult.message = httpUrl.toString();
                    networkResult.success = true;
                    networkResult.error = ex;
                    Logger.debug("RequestContext", "http retry: " + httpRequest.hashCode() + " " + httpRequest.f() + " " + httpRequest.b().toString() + " " + networkResult.message);
                    return chain.a(httpRequest);
                }
            }
        };
        this.unsignedInterceptor = new GzipRequestInterceptor(false);
        this.signedInterceptor = new GzipRequestInterceptor(true);
        this.commonHeaderInterceptor = new PreloadInterceptor();
        this.userAgentInterceptor = new t() {
            @Override
            public aa a(final t.a_2 chain) throws IOException {
                final y request = chain.a();
                final y.a_2 builder = request.g();
                final String userAgent = WebViewHelper.getUserAgent(BaseApiClient.appContext, (WebView) null);
                if (!StringUtils.isEmpty(userAgent)) {
                    builder.b("User-Agent", userAgent);
                }
                final NetworkResult networkResult = (NetworkResult) request.f();
                networkResult.cancelled = true;
                networkResult.message = request.b().toString();
                return chain.a(builder.c());
            }
        };
        this.networkInterceptor = new RetryInterceptor();
        this.tokenInterceptor = ServiceManager.getService(TokenSdkProvider.class).getInterceptor();
        this.httpClient = new w.a_2()
                .a(TimingEventListener.EVENT_LISTENER_FACTORY)
                .a(this.networkInterceptor)
                .a(this.tokenInterceptor)
                .a(this.unsignedInterceptor)
                .a(this.retryInterceptor)
                .a(this.commonHeaderInterceptor)
                .a(getProtocols())
                .a(20000L, TimeUnit.MILLISECONDS)
                .b(20000L, TimeUnit.MILLISECONDS)
                .c(20000L, TimeUnit.MILLISECONDS)
                .a(new j(15, 5L, TimeUnit.MINUTES))
                .c();
        this.signedHttpClient = new w.a_2()
                .a(TimingEventListener.EVENT_LISTENER_FACTORY)
                .a(this.networkInterceptor)
                .a(this.tokenInterceptor)
                .a(this.signedInterceptor)
                .a(this.retryInterceptor)
                .a(getProtocols())
                .a(20000L, TimeUnit.MILLISECONDS)
                .b(20000L, TimeUnit.MILLISECONDS)
                .c(20000L, TimeUnit.MILLISECONDS)
                .a(new j(15, 5L, TimeUnit.MINUTES))
                .c();
        this.userAgentHttpClient = new w.a_2()
                .a(TimingEventListener.EVENT_LISTENER_FACTORY)
                .a(this.networkInterceptor)
                .a(this.tokenInterceptor)
                .a(this.userAgentInterceptor)
                .a(20000L, TimeUnit.MILLISECONDS)
                .b(20000L, TimeUnit.MILLISECONDS)
                .c(20000L, TimeUnit.MILLISECONDS)
                .a(new j(15, 5L, TimeUnit.MINUTES))
                .c();
        this.retrofitBuilder = new Retrofit.Builder()
                .baseUrl(BaseApiClient.baseUrl)
                .addConverterFactory(new JsonConverterFactory())
                .callFactory(new CallFactory(this.httpClient));
        this.signedRetrofitBuilder = new Retrofit.Builder().baseUrl(BaseApiClient.baseUrl)
                .callFactory(new CallFactory(this.signedHttpClient)).addConverterFactory(new JsonConverterFactory());
        this.userAgentRetrofitBuilder = new Retrofit.Builder().baseUrl(BaseApiClient.baseUrl)
                .callFactory(new CallFactory(this.userAgentHttpClient)).addConverterFactory(new JsonConverterFactory());
    }

    public static class CustomIOException extends IOException {
        private String mUrl;
        private Exception mOriginException;

        public CustomIOException(final String mUrl, final Exception mOriginException) {
            this.mUrl = mUrl;
            this.mOriginException = mOriginException;
        }

        public String getUrl() {
            return this.mUrl;
        }

        public Exception getOriginException() {
            return this.mOriginException;
        }
    }

    public interface UrlProcessor {
        HttpUrl.Builder process(HttpUrl.Builder builder);
    }
}
