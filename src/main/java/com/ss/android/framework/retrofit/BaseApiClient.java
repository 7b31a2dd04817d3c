/*
 * Builds the shared HTTP stack for API calls and the common query parameters attached to requests.
 * Static state (application context, URL processor, session key, cookie manager, YouTube flag) is
 * shared by every instance and set through static setters; setAppContext must run first, because
 * buildCommonParams returns null while no context is set. Each instance builds three OkHttp
 * clients with different interceptor chains, plus a Retrofit builder over each. Calls made from
 * those builders run through executeCall, which checks connectivity, executes the call, collects
 * headers and hands the response to parseResponse. addCommonParams merges buildCommonParams output
 * into a URL, and reportResponseStats sends request outcomes to the statistics and monitor
 * services.
 */
package com.ss.android.framework.retrofit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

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

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class BaseApiClient extends TtnetAwareBase {
    /**
     * Base URL for all three Retrofit builders, taken from HostConfig in the static initializer.
     */
    private static final String baseUrl;
    public static final String[] retryParamNames;
    /**
     * Set once by appendDeviceIds and never reset, so at most one background save of the device
     * ids is scheduled per process.
     */
    private static final AtomicBoolean deviceIdsSaveScheduled;
    static Context appContext;
    /**
     * Optional hook applied by applyUrlProcessor; it stays null until setUrlProcessor is called.
     */
    private static UrlProcessor urlProcessor;
    /**
     * Holds the UrlUtils.hash of the value passed to setSessionKey, never the raw value.
     */
    public static String sessionKey;
    /**
     * Volatile so the double-checked locking in getCookieManager publishes the instance fully to
     * other threads.
     */
    protected static volatile CookieManager cookieManager;
    public static UrlModifier netClient;
    private static boolean youtubeEnabled;
    protected com.google.gson.JsonParser gson;
    protected Interceptor retryInterceptor;
    protected Interceptor unsignedInterceptor;
    protected Interceptor signedInterceptor;
    private Interceptor commonHeaderInterceptor;
    protected Interceptor userAgentInterceptor;
    protected Interceptor networkInterceptor;
    private Interceptor tokenInterceptor;
    protected OkHttpClient httpClient;
    protected OkHttpClient signedHttpClient;
    protected OkHttpClient userAgentHttpClient;
    protected Retrofit.Builder retrofitBuilder;
    protected Retrofit.Builder signedRetrofitBuilder;
    protected Retrofit.Builder userAgentRetrofitBuilder;

    /**
     * Lazily fetches the platform CookieManager with double-checked locking. Any Throwable is
     * swallowed, so this can return null and callers must handle that; a later call then tries
     * again.
     */
    public static CookieManager getCookieManager() {
        if (cookieManager == null) {
            synchronized (BaseApiClient.class) {
                if (BaseApiClient.cookieManager == null) {
                    try {
                        // CookieManager is created with a delay on API 19.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            // The 1.5 s sleep happens while holding the class lock, so on API 19
                            // other threads calling this method wait as well.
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
        // Falls back to HTTP/1.1 only when the network config value is 1, the device runs API 19,
        // or the HTTP/2 feature flag is off; otherwise the list offers HTTP/2 and SPDY/3 before
        // HTTP/1.1.
        if (ServiceManager.getService(NetClientOptions.class).getNetworkConfig().getValue().intValue() == 1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || ServiceManager.getService(FeatureFlags.class).isHttp2Disabled()) {
            return okhttp3.internal.Util.immutableList(new Protocol[]{Protocol.HTTP_1_1});
        }
        return okhttp3.internal.Util.immutableList(
                new Protocol[]{Protocol.HTTP_2, Protocol.SPDY_3, Protocol.HTTP_1_1});
    }

    public static void setAppContext(final Context appContext) {
        // Stores the application context rather than the passed one, so an Activity passed here is
        // not held by this static field.
        BaseApiClient.appContext = appContext.getApplicationContext();
    }

    public static void setSessionKey(final String s) {
        // The key is hashed before it is stored.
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

    /**
     * Passes a null builder straight through and returns the builder unchanged when no processor
     * is set.
     */
    public static HttpUrl.Builder applyUrlProcessor(final HttpUrl.Builder builder) {
        if (builder == null) {
            return builder;
        }
        // Reading the static field into a local once means a concurrent setUrlProcessor(null)
        // cannot make the null check and the call see different values.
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
        // Chooses "?" when the URL has no query yet and "&" otherwise. getCommonParams returns
        // null until setAppContext has run, so callers need the context set first.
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

    /**
     * Collects the device, app, locale and network parameters sent with requests. With lightweight
     * true it skips the context callback, the onResume call and the openudid fallback, and it
     * reports access type "WIFI" instead of querying the network. Returns null if setAppContext
     * has not run.
     */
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
            ServiceManager.getService(AppStateManager.class).onResume(BaseApiClient.appContext);
        }
        // ConcurrentHashMap rejects null keys and values, so a put with a null value throws
        // NullPointerException; most optional values below are checked with isEmpty before the
        // put.
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        final ConcurrentHashMap<String, String> deviceIds = new ConcurrentHashMap<String, String>();
        try {
            // Outside the push and message processes the ids come from AppStateManager and are
            // then handed to appendDeviceIds for saving. Inside those processes they are read back
            // from PushDataStore instead.
            if (!AppEnv.isPushProcess() && !AppEnv.isMessageProcess()) {
                ServiceManager.getService(AppStateManager.class).updateParamsAndFlush(deviceIds, lightweight);
                appendDeviceIds(deviceIds);
            } else {
                PushDataStore.loadSsids(appContext, deviceIds);
                if (Logger.isDebugEnabled()) {
                    Logger.debug("PushService", "idmap = " + StringUtils.mapToString(deviceIds));
                }
            }
        } catch (Exception ex) {
            // If loading or saving ids throws, the AppStateManager update is run again here so
            // deviceIds is still filled in.
            ServiceManager.getService(AppStateManager.class).updateParamsAndFlush(deviceIds, lightweight);
        }
        final String enterClientAb = ClientABTestManager.getHitGroup();
        if (!StringUtils.isEmpty(enterClientAb)) {
            params.put("enter_client_ab", enterClientAb);
        }
        final String coldStart = ClientABTestManager.getAdFreeFlag();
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
        // Only in full mode is a missing openudid looked up directly. Any failure leaves it empty,
        // and an empty value is not added.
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
        // Height comes first, e.g. a 1080x2340 portrait screen gives "2340*1080".
        params.put("resolution", displayMetrics.heightPixels + "*" + displayMetrics.widthPixels);
        params.put("channel", "gp");
        params.put("aid", String.valueOf(AppConstants.APP_ID));
        params.put("app_version", AppConstants.VERSION_NAME_SHORT);
        params.put("app_version_minor", AppConstants.versionNameMinor);
        params.put("device_platform", "android");
        params.put("device_type", Build.MODEL);
        params.put("brand", Build.MANUFACTURER);
        params.put("os", "android");
        // This value is overwritten further down, because a later put on the same key replaces it.
        params.put("version_code", AppConstants.VERSION_NAME_SHORT);
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("hevc_supported", "1");
        try {
            final String release = Build.VERSION.RELEASE;
            // Releases longer than 10 characters are cut to their first 10. A null release makes
            // the put throw, and the empty catch then leaves os_version out.
            params.put("os_version", release != null && release.length() > 10 ? release.substring(0, 10) : release);
        } catch (Exception ex2) {
        }
        final String uuid = AppLog.getUdid(appContext);
        if (!StringUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        final TimeZone timeZone = Calendar.getInstance().getTimeZone();
        if (timeZone != null) {
            // getOffset gives milliseconds, so dividing by 1000 gives seconds; UTC+5:30 yields
            // 19800000 / 1000 = 19800.
            params.put("tz_offset", String.valueOf(timeZone.getOffset(System.currentTimeMillis()) / 1000));
            params.put("tz_name", timeZone.getID());
        }
        final String sysLanguage = LocaleHelper.getCurrentLanguage(appContext);
        if (!StringUtils.isEmpty(sysLanguage)) {
            params.put("sys_language", sysLanguage);
        }
        final String sysRegion = LocaleHelper.getCountryCode(appContext);
        if (!StringUtils.isEmpty(sysRegion)) {
            params.put("sys_region", sysRegion.toLowerCase());
        }
        // language and region come from the app's stored locale, while ui_language comes from
        // AppLocaleManager, so the two can differ.
        final Locale locale = AppData.getInstance().getLocale();
        final String language = LocaleHelper.getLanguageCode(locale);
        final String uiLanguage = LocaleHelper.getLanguageCode(AppLocaleManager.getLocale());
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
        String simRegion = LocaleHelper.getSimCountry(appContext);
        // Unlike most fields, sim_region is always sent, as an empty string when the SIM country
        // is unknown.
        if (simRegion == null) {
            simRegion = "";
        }
        params.put("sim_region", simRegion);
        final String radio = NetworkErrorUtils.getNetworkRadio(appContext);
        if (!StringUtils.isEmpty(radio)) {
            params.put("radio", radio);
        }
        params.put("youtube", youtubeEnabled ? "1" : "0");
        params.put("original_channel", AppSettings.getInstance().getOriginalChannel());
        // Replaces the version_code set earlier, so the short version code number is what is sent.
        params.put("version_code", String.valueOf(AppConstants.APP_VERSION_CODE_SHORT));
        params.put("device_brand", Build.BRAND);
        params.put("update_version_code", String.valueOf(AppConstants.APP_VERSION_CODE));
        params.put("manifest_version_code", String.valueOf(AppConstants.APP_VERSION_CODE_SHORT));
        final String abVersion = ServiceManager.getService(PrefsManager.class).getConfig().getValue();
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
        // Both lifecycle services receive the live map last, so they can add or overwrite any
        // parameter set above.
        ServiceManager.getService(LifecycleCallback.class).onBuildParams(params);
        ServiceManager.getService(LifecycleHooks.class).onBuildParams(params);
        return params;
    }

    /**
     * Reports only when the URL is non-empty, the response is non-null and a context is set.
     * task_api is dereferenced, so it must be non-null. A non-2xx response is logged with an
     * HttpResponseException failure and reported to ApiMonitor as both a call and an error.
     */
    public static void reportResponseStats(final String url, final okhttp3.Response response, final long startTime, final boolean isAsync, final NetworkResult task_api) {
        if (!StringUtils.isEmpty(url) && response != null && BaseApiClient.appContext != null) {
            final boolean success = response.isSuccessful();
            final ApiRequestLog apiRequestLog = new ApiRequestLog("API", url, success, task_api);
            apiRequestLog.latency = startTime;
            apiRequestLog.responseCode = response.code();
            apiRequestLog.failure = (success ? null : new HttpResponseException(response.code(), response.message()));
            ServiceManager.getService(ApiStatisticsService.class).report(BaseApiClient.appContext, apiRequestLog);
            final JSONObject task_alog = new JSONObject();
            NetworkErrorUtils.putExtraInfo(task_api.extra, null, task_alog);
            ApiMonitor.reportApiCall(startTime, System.currentTimeMillis(), url, "", null, response.code(), task_alog);
            if (!success) {
                ApiMonitor.reportApiError(startTime, System.currentTimeMillis(), url, "", null, response.code(), task_alog);
            }
            Logger.debug("ApiClient", "handleResponseData, success-->" + success + "url-->" + url);
        }
    }

    /**
     * Same as the three-argument overload with skipPrepare false, so AppStateManager.onResume runs
     * before the call.
     */
    protected <T> T executeCall(final Call<T> call, final List<Headers> list) throws Exception {
        return this.executeCall(call, list, false);
    }

    /**
     * Throws CustomNetworkUnavailableException before executing when there is no connectivity.
     * When list is non-null, a copy of the response headers is appended to it. A CustomIOException
     * is unwrapped so callers see its original exception; any other exception is logged and
     * rethrown unchanged.
     */
    protected <T> T executeCall(final Call<T> call, final List<Headers> list, final boolean skipPrepare) throws Exception {
        try {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                throw new CustomNetworkUnavailableException("Network Unavailable");
            }
            if (!skipPrepare) {
                ServiceManager.getService(AppStateManager.class).onResume(BaseApiClient.appContext);
            }
            final Response<T> execute = call.execute();
            RequestTracker.getInstance().recordResponse(execute);
            if (list != null) {
                // Rebuilding through newBuilder gives the caller its own Headers instance rather
                // than the response's.
                list.add(execute.headers().newBuilder().build());
            }
            return this.parseResponse(call, execute);
        } catch (CustomIOException ex) {
            throw ex.getOriginException();
        } catch (Exception ex2) {
            Logger.error("RequestContext", "", ex2);
            throw ex2;
        }
    }

    /**
     * Same flow as the other overloads, but onResume always runs, and each response header name is
     * also written into map.
     */
    protected <T> T executeCall(final Call<T> call, final List<Headers> list, final Map<String, String> map) throws Exception {
        try {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                throw new CustomNetworkUnavailableException("Network Unavailable");
            }
            ServiceManager.getService(AppStateManager.class).onResume(BaseApiClient.appContext);
            final Response<T> execute = call.execute();
            RequestTracker.getInstance().recordResponse(execute);
            if (list != null) {
                list.add(execute.headers().newBuilder().build());
            }
            if (map != null) {
                final Headers headers = execute.headers();
                if (headers != null) {
                    for (final String name : headers.names()) {
                        // OkHttp's Headers.get returns the last value for a name, so a header
                        // repeated in the response keeps only that last value in map.
                        map.put(name, headers.get(name));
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

    /**
     * Records the id on the RequestTracker and returns it unchanged, so it can be used inline in
     * an expression.
     */
    protected String recordSessionId(final String s) {
        RequestTracker.getInstance().recordSessionId(s);
        return s;
    }

    /**
     * Returns the body for any 2xx code; this may be null, for example on a 204. For other codes
     * it throws HttpResponseException whose message joins the URL, the status code, the headers as
     * indented JSON, and the status message with newlines.
     */
    private <T> T parseResponse(final Call<T> call, final Response<T> response) throws JSONException, HttpResponseException {
        if (response.isSuccessful()) {
            return response.body();
        }
        final JSONObject task_obj = new JSONObject();
        final Headers headers = response.headers();
        if (headers != null) {
            for (final String name : headers.names()) {
                task_obj.put(name, headers.get(name));
            }
        }
        throw new HttpResponseException(response.code(), call.request().url() + "\n" + response.code() + "\n" + task_obj.toString(2) + "\n" + response.message());
    }

    public com.google.gson.JsonObject parseJson(final String task_response) {
        // getAsJsonObject throws IllegalStateException when the text parses to something other
        // than a JSON object, such as an array.
        return this.gson.parse(task_response).getAsJsonObject();
    }

    public com.google.gson.JsonObject toJsonObject(final Object o) {
        return GsonProvider.getInstance().toJsonTree(o).getAsJsonObject();
    }

    /**
     * Keeps parameter order. An empty input gives an empty map, and on an IOException the error is
     * reported and whatever was parsed so far is returned, so the result is never null.
     */
    private static Map<String, String> parseQueryParams(final String s) {
        final LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty((CharSequence) s)) {
            return linkedHashMap;
        }
        try {
            UrlUtils.parseQuery(s, linkedHashMap);
            return linkedHashMap;
        } catch (IOException ex) {
            ThrowableReporter.reportThrowable(ex);
            return linkedHashMap;
        }
    }

    public static void addCommonParams(final HttpUrl.Builder builder, final String s) {
        addCommonParams(builder, s, false);
    }

    /**
     * Merges the common parameters into builder using s as the existing query. A key absent from s
     * is added; a key present with a value keeps that value; a key present but empty is replaced
     * when the common value is non-empty. For example, s "device_id=&ac=4g" gets device_id filled
     * in while ac stays "4g". Nothing happens when builder is null, s is empty, or no context is
     * set.
     */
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
                        // Removing first ensures the empty occurrence does not stay next to the
                        // new value.
                        builder.removeAllQueryParameters(key);
                        builder.addQueryParameter(key, value);
                    } else {
                        builder.addQueryParameter(key, value);
                    }
                }
            }
        }
    }

    /**
     * Extracts the sessionid value from a cookie header string. "a=1; sessionid=abc" yields "abc";
     * the length check over 10, the length of "sessionid=", rejects an empty value. Pairs must be
     * separated by exactly "; ".
     */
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
        // Conditions are checked in order, so the flag is only consumed once context and a
        // non-empty map are present. The flag is set even when slot 1 already holds a value, which
        // rules out any later save in this process.
        if (BaseApiClient.appContext != null && map != null && map.size() > 0 && BaseApiClient.deviceIdsSaveScheduled.compareAndSet(false, true) && TextUtils.isEmpty(PushDataStore.loadValue(BaseApiClient.appContext, 1))) {
            // The ids are copied so the background task does not read the caller's map while
            // buildCommonParams keeps using it.
            final HashMap task_copy = new HashMap<String, String>(map);
            ThreadPools2.getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the background thread, so a value stored since scheduling
                    // is not overwritten.
                    if (TextUtils.isEmpty(PushDataStore.loadValue(BaseApiClient.appContext, 1))) {
                        PushDataStore.saveSsids(BaseApiClient.appContext, (Map) task_copy);
                    }
                }
            });
        }
    }

    static {
        // Runs once when the class loads, before any instance exists or any static method is used.
        baseUrl = HostConfig.httpsIHost;
        retryParamNames = new String[]{"retry_count"};
        deviceIdsSaveScheduled = new AtomicBoolean(false);
        BaseApiClient.youtubeEnabled = false;
    }

    /**
     * Builds the three clients. OkHttp runs interceptors in the order they are added, so
     * RetryInterceptor (held in networkInterceptor but added with addInterceptor) runs outermost,
     * then the token interceptor, then the per-client ones. Each client has its own pool of up to
     * 15 idle connections kept for 5 minutes and 20 s connect, read and write timeouts.
     */
    public BaseApiClient() {
        this.gson = new com.google.gson.JsonParser();
        // On an IOException, retries the same request once with the scheme switched to http, but
        // only when DomainConfigManager allows it for this host and scheme; otherwise the
        // exception is rethrown.
        this.retryInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(final Interceptor.Chain chain) throws IOException {
                try {
                    return chain.proceed(chain.request());
                } catch (IOException ex) {
                    // Retry the request over plain HTTP when the host allows it.
                    if (!DomainConfigManager.shouldUseDomain(chain.request().url().host(), chain.request().isHttps())) {
                        throw ex;
                    }
                    final Request.Builder builder = chain.request().newBuilder();
                    final HttpUrl httpUrl = chain.request().url().newBuilder().scheme("http").build();
                    final Request httpRequest = builder.url(httpUrl).build();
                    // The rebuilt request keeps the original tag, so this updates the same
                    // NetworkResult object that the caller holds. The cast requires that tag to be
                    // a NetworkResult.
                    final NetworkResult networkResult = (NetworkResult) httpRequest.tag();
                    networkResult.message = httpUrl.toString();
                    networkResult.success = true;
                    networkResult.error = ex;
                    Logger.debug("RequestContext", "http retry: " + httpRequest.hashCode() + " " + httpRequest.tag() + " " + httpRequest.url().toString() + " " + networkResult.message);
                    return chain.proceed(httpRequest);
                }
            }
        };
        this.unsignedInterceptor = new GzipRequestInterceptor(false);
        this.signedInterceptor = new GzipRequestInterceptor(true);
        this.commonHeaderInterceptor = new PreloadInterceptor();
        // Sets the User-Agent header to the WebView user agent when one is available, and records
        // the request URL on the NetworkResult tag, which must be a NetworkResult.
        this.userAgentInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(final Interceptor.Chain chain) throws IOException {
                final Request request = chain.request();
                final Request.Builder builder = request.newBuilder();
                final String userAgent = WebViewHelper.getUserAgent(BaseApiClient.appContext, null);
                if (!StringUtils.isEmpty(userAgent)) {
                    builder.header("User-Agent", userAgent);
                }
                final NetworkResult networkResult = (NetworkResult) request.tag();
                networkResult.cancelled = true;
                networkResult.message = request.url().toString();
                return chain.proceed(builder.build());
            }
        };
        this.networkInterceptor = new RetryInterceptor();
        this.tokenInterceptor = ServiceManager.getService(TokenSdkProvider.class).getOkHttpInterceptor();
        // General client: unsigned gzip handling, the http retry, then PreloadInterceptor
        // innermost, with protocols taken from getProtocols.
        this.httpClient = new OkHttpClient.Builder()
                .eventListenerFactory(TimingEventListener.EVENT_LISTENER_FACTORY)
                .addInterceptor(this.networkInterceptor)
                .addInterceptor(this.tokenInterceptor)
                .addInterceptor(this.unsignedInterceptor)
                .addInterceptor(this.retryInterceptor)
                .addInterceptor(this.commonHeaderInterceptor)
                .protocols(getProtocols())
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(15, 5L, TimeUnit.MINUTES))
                .build();
        // Same as httpClient but with signed gzip handling and without PreloadInterceptor.
        this.signedHttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(TimingEventListener.EVENT_LISTENER_FACTORY)
                .addInterceptor(this.networkInterceptor)
                .addInterceptor(this.tokenInterceptor)
                .addInterceptor(this.signedInterceptor)
                .addInterceptor(this.retryInterceptor)
                .protocols(getProtocols())
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(15, 5L, TimeUnit.MINUTES))
                .build();
        // Uses the WebView user agent and has neither gzip handling nor the http retry; no
        // protocol list is set, so OkHttp's default list applies.
        this.userAgentHttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(TimingEventListener.EVENT_LISTENER_FACTORY)
                .addInterceptor(this.networkInterceptor)
                .addInterceptor(this.tokenInterceptor)
                .addInterceptor(this.userAgentInterceptor)
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(15, 5L, TimeUnit.MINUTES))
                .build();
        // Each builder uses the same base URL and JSON converter; they differ only in which client
        // their CallFactory wraps.
        this.retrofitBuilder = new Retrofit.Builder()
                .baseUrl(BaseApiClient.baseUrl)
                .addConverterFactory(new JsonConverterFactory())
                .callFactory(new CallFactory(this.httpClient));
        this.signedRetrofitBuilder = new Retrofit.Builder().baseUrl(BaseApiClient.baseUrl)
                .callFactory(new CallFactory(this.signedHttpClient)).addConverterFactory(new JsonConverterFactory());
        this.userAgentRetrofitBuilder = new Retrofit.Builder().baseUrl(BaseApiClient.baseUrl)
                .callFactory(new CallFactory(this.userAgentHttpClient)).addConverterFactory(new JsonConverterFactory());
    }

    /**
     * Wraps another exception together with the request URL. executeCall rethrows the wrapped
     * exception instead of this wrapper.
     */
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

    /**
     * Hook that can rewrite a URL builder before use; it may return the same builder or a
     * different one.
     */
    public interface UrlProcessor {
        HttpUrl.Builder process(HttpUrl.Builder builder);
    }
}
