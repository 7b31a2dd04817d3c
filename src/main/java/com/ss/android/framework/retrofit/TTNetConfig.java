/*
 * Supplies the TTNet wrapper with the host's configuration: an API config, request hooks,
 * monitoring callbacks, a host provider, app info, interceptors and the TTNet service. Most of the
 * logic is in the ApiMonitor. It turns each finished request into a JSON extras object enriched
 * with network info and sends it to SlardarReporter. It then records the request as an
 * ApiRequestLog with ApiStatisticService. Failures whose status lies outside 200–399 also notify
 * TTNetManager. The request hooks only append common query parameters and reset app state.
 */
package com.ss.android.framework.retrofit;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ApiStatisticService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.ttnet.TTNetHelper;
import com.bytedance.ttnet.request.BaseHttpRequestInfo;
import com.bytedance.ttnet.utils.ExceptionUtils;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.apiclient.ApiHooks;
import com.bytedance.ttnet_wrapper.apiclient.ApiRequestInfo;
import com.bytedance.ttnet_wrapper.apiclient.DefaultApiRequestInfo;
import com.bytedance.ttnet_wrapper.apiclient.config.ApiConfig;
import com.bytedance.ttnet_wrapper.config.InterceptorConfig;
import com.bytedance.ttnet_wrapper.config.TTNetClientConfig;
import com.bytedance.ttnet_wrapper.service.TTNetService;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarReporter;
import com.ss.android.framework.core.appinfo.AppInfoProvider;
import com.ss.android.framework.retrofit.config.CronetHelper;
import com.ss.android.framework.retrofit.config.TtnetApiConfig;
import com.ss.android.framework.statistic.ApiRequestLog;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.kit.Logger;

import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * TTNET与宿主交互的配置，
 * 例如，
 * 1，传递网络框架选项；
 * 2，传递注册的拦截器，
 * 3，返回app相关的信息
 */
public class TTNetConfig implements TTNetClientConfig {

    @Override
    public ApiConfig getApiConfig() {
        return new TtnetApiConfig();
    }

    @Override
    public ApiHooks.RequestHandler getRequestHandler() {
        return new ApiHooks.RequestHandler() {
            @Override
            public String filterUrl(String url, boolean withCommonParams) {
                // Without common params the URL passes through untouched. Otherwise the url must
                // be an absolute http or https URL, because HttpUrl.parse returns null for
                // anything else and its result is used directly.
                if (!withCommonParams) {
                    return url;
                } else {
                    HttpUrl httpUrl = HttpUrl.parse(url);
                    HttpUrl.Builder builder = httpUrl.newBuilder();
                    BaseApiClient.addCommonParams(builder, url);
                    return builder.toString();
                }
            }

            @Override
            public void resetState() {
                // Delegates the reset to the AppStateManager service.
                ServiceManager.getServiceOrNull(AppStateManager.class).reset();
            }

            @Override
            public String transformUrl(String url, boolean isOnMainThread, Object... args) {
                // URLs are returned unchanged whatever the thread or extra arguments.
                return url;
            }

            @Override
            public void onRequestSuccess(String url, long time, BaseHttpRequestInfo requestInfo) {

            }

            @Override
            public void onRequestError(String url, Throwable th, long time, BaseHttpRequestInfo requestInfo) {

            }
        };
    }

    @Override
    public ApiHooks.ApiMonitor getApiMonitor() {
        return new ApiHooks.ApiMonitor() {
            @Override
            public void monitorApiError(long duration, long sendTime, String category, String lable,
                    BaseHttpRequestInfo ttRequest, Throwable throwable) {
                ApiRequestInfo requestInfo = new DefaultApiRequestInfo(ttRequest);
                Logger.error("TTNet", "monitorApiError: " + category, throwable);
                // The parsed status code decides the failure branch below and is the status sent
                // to SlardarReporter.
                final int code = NetworkErrorUtils.parseStatusCode(throwable, new String[1]);
                JSONObject jsonObject = new JSONObject();
                try {
                    if (throwable != null) {
                        if (!TextUtils.isEmpty(throwable.getClass().getName())) {
                            jsonObject.put("ex_name", throwable.getClass().getName());
                            // Because && binds tighter than ||, messages are added when code is 1
                            // and ex_message_open is on, or whenever debug_ex_message_open is on,
                            // whatever the code.
                            if (code == 1 && SlardarReporter.isEnabled("ex_message_open")
                                    || SlardarReporter.isEnabled("debug_ex_message_open")) {
                                String exMessage = ExceptionUtils.getExceptionMessage(throwable);
                                if (!TextUtils.isEmpty(exMessage)) {
                                    jsonObject.put("ex_message", exMessage);
                                }
                                String initMessge = TTNetHelper.getInitExceptionMessage();
                                if (!TextUtils.isEmpty(initMessge)) {
                                    jsonObject.put("cronet_init_ex_message", initMessge);
                                }
                            }
                        }
                    }

                    // Retry indexes are attached only when no remote IP was recorded, and only
                    // when positive, so a first attempt with index 0 adds nothing.
                    if (TextUtils.isEmpty(requestInfo.getRemoteIp())
                            && requestInfo.getRequestContext() != null) {
                        if (requestInfo.getRequestContext().index > 0) {
                            jsonObject.put("index", requestInfo.getRequestContext().index);
                        }

                        if (requestInfo.getRequestContext().httpIndex > 0) {
                            jsonObject.put("httpIndex", requestInfo.getRequestContext().httpIndex);
                        }
                    }
                } catch (Throwable th) {
                    // 附加信息失败不影响上报
                }

                // This runs outside the try, so network info is still appended when building the
                // extras threw.
                NetworkErrorUtils.appendNetworkInfo(requestInfo, TTNetManager.INSTANCE.getNetworkInfo(), jsonObject);
                // A status of 404 or 0 counts as a failed request for this category, while 200 or
                // 302 does not.
                if (code >= 400 || code < 200) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("AppConfig", "status = " + code + " tr = " + (throwable != null ? throwable.getMessage() : null));
                    }

                    TTNetManager.INSTANCE.onRequestFailed(category);
                }

                // Download requests are reported only when the matching switches are on. Every
                // other request is always sent both as an error and as a sample.
                if (requestInfo.isDownloadFile()) {
                    if (SlardarReporter.isEnabled("downloadFileError")) {
                        SlardarReporter.reportApiError(duration, sendTime, category, requestInfo.getRemoteIp(), lable
                                , code, jsonObject);
                    }

                    if (SlardarReporter.isEnabled("downloadFileSuccess")) {
                        SlardarReporter.reportApiSample(duration, sendTime, category, requestInfo.getRemoteIp(), lable
                                , code, jsonObject);
                    }
                } else {
                    SlardarReporter.reportApiError(duration, sendTime, category, requestInfo.getRemoteIp(), lable, code, jsonObject);
                    SlardarReporter.reportApiSample(duration, sendTime, category, requestInfo.getRemoteIp(), lable, code, jsonObject);
                }

                boolean isThirdParty = false;
                // Only contexts built as RequestOptions carry the flag, and any other context is
                // treated as not third-party.
                if (requestInfo.getRequestContext() instanceof RequestOptions) {
                    isThirdParty = ((RequestOptions) requestInfo.getRequestContext()).thirdParty;
                }

                NetworkResult result = new NetworkResult();
                // The result's cancelled field carries the third-party flag into the statistics
                // log.
                result.cancelled = isThirdParty;

                // The false argument marks the log as unsuccessful, and the throwable is attached
                // as its failure while no response body is set.
                ApiRequestLog log = new ApiRequestLog("API", category, false, result);
                log.responseBody = null;
                log.latency = duration;
                log.failure = throwable;
                ServiceManager.getServiceOrNull(ApiStatisticService.class).reportApiRequest(BaseApplication.getInstance(), log);

                Logger.debug("TTNet", "isThirdParty: " + isThirdParty + " " + category);
            }

            @Override
            public void monitorApiOk(long duration, long sendTime, String category, String lable, BaseHttpRequestInfo ttRequest) {
                ApiRequestInfo requestInfo = new DefaultApiRequestInfo(ttRequest);
                Logger.debug("TTNet", "monitorApiOk: " + category);
                // remoteIp starts empty, so the isEmpty check below always passes and retry
                // indexes are gathered whenever a request context exists.
                String remoteIp = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    // Categories containing the config_retry=b query marker are tagged with
                    // log_config_retry = 1.
                    if (category.contains("&config_retry=b")) {
                        jsonObject.put("log_config_retry", 1);
                    }

                    if (TextUtils.isEmpty(remoteIp)) {
                        remoteIp = requestInfo.getRemoteIp();
                        if (requestInfo.getRequestContext() != null) {
                            if (requestInfo.getRequestContext().index > 0) {
                                jsonObject.put("index", requestInfo.getRequestContext().index);
                            }

                            if (requestInfo.getRequestContext().httpIndex > 0) {
                                jsonObject.put("httpIndex", requestInfo.getRequestContext().httpIndex);
                            }
                        }
                    }
                } catch (Throwable th) {
                    // 附加信息失败不影响上报
                }

                NetworkErrorUtils.appendNetworkInfo(requestInfo, TTNetManager.INSTANCE.getNetworkInfo(), jsonObject);
                if (requestInfo.isDownloadFile()) {
                    if (SlardarReporter.isEnabled("downloadFileSuccess")) {
                        // Successful requests are always reported with status 200 instead of the
                        // actual response code.
                        SlardarReporter.reportApiSample(duration, sendTime, category, requestInfo.getRemoteIp(), lable, 200, jsonObject);
                    }
                } else {
                    SlardarReporter.reportApiSample(duration, sendTime, category, requestInfo.getRemoteIp(), lable, 200, jsonObject);
                }

                NetworkResult result = new NetworkResult();
                // Unlike the error path, the success log always sets cancelled to true, whatever
                // the third-party flag.
                result.cancelled = true;

                ApiRequestLog log = new ApiRequestLog("API", category, true, result);
                log.latency = duration;
                log.responseCode = 200;
                // The response size comes from the request info and is the only size figure in
                // either log.
                log.responseSize = requestInfo.getResponseSize();
                ServiceManager.getServiceOrNull(ApiStatisticService.class).reportApiRequest(BaseApplication.getInstance(), log);
            }
        };
    }

    @Override
    public ApiHooks.HostProvider getHostProvider() {
        return new ApiHooks.HostProvider() {
            @Override
            public String getDefaultHost() {
                // A null default host with an empty update callback leaves host selection to the
                // wrapper.
                return null;
            }

            @Override
            public void onHostsUpdated(List<String> hosts) {
            }
        };
    }

    @Override
    public com.ss.android.callback.AppInfoProvider getAppContext() {
        return AppInfoProvider.getInstance();
    }

    @Override
    public InterceptorConfig getInterceptorConfig() {
        return new InterceptorProvider();
    }

    @Override
    public TTNetService getTTNetService() {
        return CronetHelper.getTTNetService();
    }

    @Override
    public boolean isEnabled() {
        // TTNet is unconditionally switched on for this host.
        return true;
    }
}
