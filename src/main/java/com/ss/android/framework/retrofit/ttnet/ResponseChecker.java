/*
 * Checks a reply after it arrives, either as an interceptor in its own right through a(chain) or
 * when the user-agent interceptors call handleResponse. The enabled flag picks the path. When it
 * is false, the API check runs: replies that failed, or whose body does not pass AbsApiThread's
 * success test, are sent to the monitor and to ApiStatisticService.
 */
package com.ss.android.framework.retrofit.ttnet;

import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ApiStatisticService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.w;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.ApiRequestLog;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.utils.kit.Logger;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class ResponseChecker implements com.bytedance.retrofit2.c.a_2 {

    /**
     * CookieUserAgentInterceptor builds its checker with false and WebViewUserAgentInterceptor
     * with true, so only the former's replies get the API check.
     */
    protected boolean enabled;

    public ResponseChecker(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public w a(com.bytedance.retrofit2.c.a_2.a_3 chain) throws Exception {
        c request = chain.a();
        // The reply is checked only after the rest of the chain has returned it, and it is then
        // passed back unchanged.
        w resp = chain.a(request);
        handleResponse(request, resp);
        return resp;
    }

    public void handleResponse(c request, w response) throws Exception {
        if (enabled) {
            logGzipResponse(request, response);
        } else {
            checkApiResponse(request, response);
        }
    }

    private void logGzipResponse(c request, w response) {
    }

    private void checkApiResponse(c request, w response) {
        boolean apiSuccess = false;
        // A body from e() that is not a String becomes null, which makes the JSONObject
        // constructor throw; that and any parse error are logged and leave apiSuccess false.
        String json = response.e() instanceof String ? (String) response.e() : null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            apiSuccess = AbsApiThread.isApiSuccess(jsonObject);
        } catch (Throwable e) {
            Logger.error("TTNet", "", e);
        }
        // Example: a reply whose d() is true but whose body is "<html>" fails to parse, so it is
        // still reported as a failure.
        if (!response.d() || !apiSuccess) {
            // Latency is passed as 0 because no start time is kept here.
            com.bytedance.framwork.core.monitor.e.c(0, System.currentTimeMillis(), request.b(), "", null, response.b(), null);
            // A new NetworkResult is made for the log, so nothing recorded on the request's own
            // tag is included.
            NetworkResult networkResult = new NetworkResult();
            ApiRequestLog log = new ApiRequestLog("API", request.b(), false, networkResult);
            log.responseCode = response.b();
            // The int from response.b() becomes the status code of the HttpResponseException, with
            // response.a().b() as its reason text.
            log.failure = new HttpResponseException(response.b(), response.a().b());
            ServiceManager.getServiceOrNull(ApiStatisticService.class).reportApiLog(BaseApplication.getInstance(), log);
        }
    }
}
